/*
 * Holds a ChangeStatusWrapper passed to the constructor and returns it from getResult until
 * clearStatus is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.ChangeStatusWrapper;

public class MeterChangeStatusResponseEvent {
    private ChangeStatusWrapper result;
    public MeterChangeStatusResponseEvent(ChangeStatusWrapper result){
        this.result = result;
    }

    public ChangeStatusWrapper getResult(){
        return this.result;
    }


    /**
     * Sets the result to null; there is no setter, so it stays null for the rest of this object's
     * life.
     */
    public void clearStatus(){
        this.result = null;
    }
}
