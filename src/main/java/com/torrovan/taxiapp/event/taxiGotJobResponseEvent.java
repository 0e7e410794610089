/*
 * Holds a StatusWrapper passed to the constructor and returns it from getResult until clearStatus
 * is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.StatusWrapper;

public class taxiGotJobResponseEvent {

    private StatusWrapper result;
    public taxiGotJobResponseEvent(StatusWrapper result){
        this.result = result;
    }

    public StatusWrapper getResult(){
        return this.result;
    }

    /**
     * Nulls the result, so every later getResult call returns null.
     */
    public void clearStatus(){
        this.result = null;
    }
}
