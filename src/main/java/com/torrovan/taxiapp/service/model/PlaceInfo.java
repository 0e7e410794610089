/*
 * Pairs a text description with an OsmAnd LatLon position. Both start null and are set and read
 * through plain accessors.
 */
package com.torrovan.taxiapp.service.model;

import net.osmand.data.LatLon;

public class PlaceInfo {

    private String description;
    private LatLon latLon;

    public String getDescription() {
        return description;
    }

    public LatLon getLatLon() {
        return latLon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatLon(LatLon latLon) {
        this.latLon = latLon;
    }
}
