/*
 * Holds one ApiWrapper set by the constructor and returns that same reference from getResult.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.ApiWrapper;

public class ApiRegisterResponseEvent {

    private ApiWrapper result;
    public ApiRegisterResponseEvent(ApiWrapper result){
        this.result = result;
    }

    public ApiWrapper getResult(){
        return this.result;
    }


}
