/*
 * Reply to a car return: a success flag plus a ReturnCarData record whose status, id, update time,
 * device and return fields the getters forward.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.ReturnCarData;

public class ReturnCarWrapper {

    private boolean status;
    private ReturnCarData data;

    public boolean isSuccess() {
        return status;
    }

    /**
     * Returns the record's status string, separate from isSuccess; this and the other forwarding
     * getters need data to be non-null.
     */
    public String getStatus() {
        return data.getStatus();
    }

    public String get_id() {
        return data.get_id();
    }

    public String getUpdated() {
        return data.getUpdated();
    }

    public String getDevice_id() {
        return data.getDevice_id();
    }

    public String getCarreturn() {
        return data.getCarreturn();
    }

    public String getCarreturnwhere() {
        return data.getCarreturnwhere();
    }

}
