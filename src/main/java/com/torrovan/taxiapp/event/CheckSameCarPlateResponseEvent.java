/*
 * Holds a OneTaxiWrapper passed to the constructor and returns it from getResult until clearStatus
 * is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.OneTaxiWrapper;

public class CheckSameCarPlateResponseEvent {
    private OneTaxiWrapper result;
    public CheckSameCarPlateResponseEvent(OneTaxiWrapper result){
        this.result = result;
    }

    public OneTaxiWrapper getResult(){
        return this.result;
    }


    /**
     * Sets the result to null; with no setter, getResult returns null from then on.
     */
    public void clearStatus(){
        this.result = null;
    }
}
