/*
 * Describes a queue point as a latitude, a longitude and an int radian, and can return the point
 * as an OsmAnd LatLon.
 */
package com.torrovan.taxiapp.service.model;

import net.osmand.data.LatLon;

public class Queue {

    private double qlat;
    private double qlng;
    private int radian;

    public double getQlat() {
        return qlat;
    }

    public double getQlng() {
        return qlng;
    }

    /**
     * Builds a new LatLon on each call from the current qlat and qlng, so setter calls made in
     * between show in the next result.
     */
    public LatLon getLatLon(){
        return new LatLon(qlat,qlng);
    }

    public int getRadian() {
        return radian;
    }

    public void setQlat(double qlat) {
        this.qlat = qlat;
    }

    public void setQlng(double qlng) {
        this.qlng = qlng;
    }

    public void setRadian(int radian) {
        this.radian = radian;
    }
}
