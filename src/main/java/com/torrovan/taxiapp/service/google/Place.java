/*
 * A plain holder for one place entry. id and place_id have no setter, so only same-package code,
 * subclasses or a reflective parser can fill them.
 */
package com.torrovan.taxiapp.service.google;

import net.osmand.data.LatLon;

public class Place {

    protected String id;

    protected String description;

    protected String place_id;

    protected LatLon latlon;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getPlace_id() {
        return place_id;
    }

    public LatLon getLatlon() {
        return latlon;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public void setLatlon(LatLon latlon) {
        this.latlon = latlon;
    }
}
