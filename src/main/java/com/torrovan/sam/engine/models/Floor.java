/*
 * Plain public-field record of one floor: id, index, name and layer name.
 */
package com.torrovan.sam.engine.models;

public class Floor {
	public String floorID;
	public Integer floorIndex;
	public String floorName;
	public String floorLayerName;
}
