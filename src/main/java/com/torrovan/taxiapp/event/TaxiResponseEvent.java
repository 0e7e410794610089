/*
 * Holds one TaxiWrapper set by the constructor and returns that same reference from getResult.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.TaxiWrapper;

public class TaxiResponseEvent {

    private TaxiWrapper result;
    public TaxiResponseEvent(TaxiWrapper result){
        this.result = result;
    }

    public TaxiWrapper getResult(){
        return this.result;
    }


}
