package com.torrovan.taxiapp.service.model;

/**
 * One entry of Passenger.drvarroundlist: a taxi near the passenger and its distance in km.
 */
public class PassengerDrvround {
    private String _id;
    private double dist_km;

    public String get_id() {
        return _id;
    }

    public double getDist_km() {
        return dist_km;
    }
}
