/*
 * Holds a path, a selection flag and a seq number; compareTo orders instances ascending by seq.
 */
package com.torrovan.lims.picker;

public class CustomGallery implements Comparable<CustomGallery> {
	 
	public String sdcardPath;
    public boolean isSeleted = false;
    public int seq;
 
    @Override
    public int compareTo(CustomGallery compare) {
 
        return this.seq - compare.seq;
 
    }
 
}
