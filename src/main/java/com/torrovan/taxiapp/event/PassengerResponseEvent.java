/*
 * Holds the PassengerWrapper passed to the constructor and returns that same reference from
 * getResult, unchanged.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.PassengerWrapper;

public class PassengerResponseEvent {

    private PassengerWrapper result;
    public PassengerResponseEvent(PassengerWrapper result){
        this.result = result;
    }

    public PassengerWrapper getResult(){
        return this.result;
    }

}
