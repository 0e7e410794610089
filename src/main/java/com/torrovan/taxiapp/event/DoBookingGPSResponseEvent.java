/*
 * Holds the DoBookingGPSResponse passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.DoBookingGPSResponse;

public class DoBookingGPSResponseEvent {

    private DoBookingGPSResponse result;
    public DoBookingGPSResponseEvent(DoBookingGPSResponse result){
        this.result = result;
    }

    public DoBookingGPSResponse getResult(){
        return this.result;
    }


}
