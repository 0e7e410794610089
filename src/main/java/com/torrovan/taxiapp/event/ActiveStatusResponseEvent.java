/*
 * Holds a StatusWrapper passed to the constructor and returns it from getResult until clearStatus
 * is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.StatusWrapper;

public class ActiveStatusResponseEvent {

    private StatusWrapper result;
    public ActiveStatusResponseEvent(StatusWrapper result){
        this.result = result;
    }

    public StatusWrapper getResult(){
        return this.result;
    }

    /**
     * Sets the result to null; nothing else can set it again afterwards.
     */
    public void clearStatus(){
        this.result = null;
    }
}
