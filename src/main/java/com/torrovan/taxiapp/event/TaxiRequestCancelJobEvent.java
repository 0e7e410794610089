/*
 * Holds a StatusWrapper passed to the constructor and returns it from getResult until clearStatus
 * is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.StatusWrapper;

public class TaxiRequestCancelJobEvent {

    private StatusWrapper result;
    public TaxiRequestCancelJobEvent(StatusWrapper result){
        this.result = result;
    }

    public StatusWrapper getResult(){
        return this.result;
    }


    /**
     * Sets the result to null; with no setter, getResult returns null from then on.
     */
    public void clearStatus(){
        this.result = null;
    }
}
