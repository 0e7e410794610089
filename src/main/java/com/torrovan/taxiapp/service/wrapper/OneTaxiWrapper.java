/*
 * Carries a success flag, a message and a list of TaxiStatus entries, each returned by a plain
 * getter with no null check and no copy.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.TaxiStatus;

import java.util.List;

public class OneTaxiWrapper {

    private boolean status;
    private String msg;
    private List<TaxiStatus> data;

    public boolean isSuccess() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<TaxiStatus> getData() {
        return data;
    }

}
