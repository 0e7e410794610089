/*
 * Holds the PassengerWrapperByID passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.PassengerWrapperByID;

public class PassengerResponseEventByID {

    private PassengerWrapperByID result;
    public PassengerResponseEventByID(PassengerWrapperByID result){
        this.result = result;
    }

    public PassengerWrapperByID getResult(){
        return this.result;
    }

}
