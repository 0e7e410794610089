/*
 * Holds a success flag, a message and a driver status string alongside two Passenger lists, data
 * and datahotel, which are kept apart and returned as held.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.Passenger;

import java.util.List;

public class PassengerWrapper {
    /**
     * status, drvstatus and msg are protected so subclasses can reach them, while the two lists
     * are private.
     */
    protected boolean status;

    protected String drvstatus;

    protected String msg;

    private List<Passenger> data;

    private List<Passenger> datahotel;

    public List<Passenger> getData() {
        return data;
    }

    public List<Passenger> getDataHotel() {
        return datahotel;
    }

    public boolean isSuccess() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getDrvstatus() {
        return drvstatus;
    }
}
