package com.torrovan.taxiapp.service.model;

/**
 * Body of drvbuyashift: the taxi id and the device id.
 */
public class DriverBuyAShiftParam {
    private String _id;
    private String device_id;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
