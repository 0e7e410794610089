/*
 * Holds the fields of a Google web service reply in one type. Gson fills status, predictions,
 * results, result and routes by field name. GooglePlaceRequest sets formatted_address and location
 * itself through the setters.
 */
package com.torrovan.taxiapp.service.google;

import java.util.List;

import net.osmand.data.LatLon;

public class GoogleResponse {

    private String type;

    private String status;

    private List<Place> predictions;

    private List<PlaceDetail> results;

    private PlaceDetail result;

    private List<Route> routes;

    private String formatted_address;

    private LatLon location;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * getDetail returns the single result object, and getDetailList returns the results array,
     * matching the two JSON keys.
     */
    public PlaceDetail getDetail() {
        return result;
    }

    public List<PlaceDetail> getDetailList() {
        return results;
    }

    public List<Place> getPredictions() {
        return predictions;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public LatLon getLocation() {
        return location;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public void setLocation(LatLon location) {
        this.location = location;
    }
}
