package com.torrovan.taxiapp.service.wrapper;

/**
 * Answer of updateLatLng; only the status is read.
 */
public class DoUpdateLocationResponse {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
