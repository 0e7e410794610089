/*
 * Holds a ChangeStatusWrapper passed to the constructor and returns it from getResult until
 * clearStatus is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;

public class RequestSMSResponseEvent {
    private ChangeStatusWrapper result;
    public RequestSMSResponseEvent(ChangeStatusWrapper result){
        this.result = result;
    }

    public ChangeStatusWrapper getResult(){
        return this.result;
    }

    /**
     * Sets the result to null; with no setter, getResult returns null from then on.
     */
    public void clearStatus(){
        this.result = null;
    }
}
