/*
 * Gives a read-only view of a car-return record, including its status and update time. Fields are
 * package-private with no setters, so only code in this package or reflection can assign them.
 */
package com.torrovan.taxiapp.service.model;

public class ReturnCarData {
    String _id;
    String device_id;
    String carreturnwhere;
    String carreturn;
    String status;
    String updated;

    public String getStatus() {
        return status;
    }

    public String get_id() {
        return _id;
    }

    public String getUpdated() {
        return updated;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getCarreturn() {
        return carreturn;
    }

    public String getCarreturnwhere() {
        return carreturnwhere;
    }
}
