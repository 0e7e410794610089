/*
 * Carries a car-return request: record id, device id and two return values. Values can only be
 * set; no getter reads them back in this class.
 */
package com.torrovan.taxiapp.service.model;

public class ReturnCar {
    private String _id;
    private String device_id;
    private String carreturnwhere;
    private String carreturn;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setCarreturnwhere(String carreturnwhere) {
        this.carreturnwhere = carreturnwhere;
    }

    public void setCarreturn(String carreturn) {
        this.carreturn = carreturn;
    }
}
