/*
 * Holds one ApiWrapper given at construction and returns that same reference from getResult.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.ApiWrapper;

public class AcceptRejectEvent {

    private ApiWrapper result;
    public AcceptRejectEvent(ApiWrapper result){
        this.result = result;
    }

    public ApiWrapper getResult(){
        return this.result;
    }


}
