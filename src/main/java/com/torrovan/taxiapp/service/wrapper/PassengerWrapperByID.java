/*
 * Holds a single Passenger record, rather than PassengerWrapper's lists, with no success flag.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.Passenger;

public class PassengerWrapperByID {

    private Passenger data;

    public Passenger getData() {
        return data;
    }
}
