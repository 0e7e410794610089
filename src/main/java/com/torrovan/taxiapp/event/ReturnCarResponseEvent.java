/*
 * Holds a ReturnCarWrapper passed to the constructor and returns it from getResult until
 * clearStatus is called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.ReturnCarWrapper;

public class ReturnCarResponseEvent {
    private ReturnCarWrapper result;
    public ReturnCarResponseEvent(ReturnCarWrapper result){
        this.result = result;
    }

    public ReturnCarWrapper getResult(){
        return this.result;
    }


    /**
     * Sets the result to null; with no setter, getResult returns null from then on.
     */
    public void clearStatus(){
        this.result = null;
    }
}
