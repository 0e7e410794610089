/*
 * Holds one ApiWrapper given at construction and returns it unchanged from getResult.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.ApiWrapper;

public class ApiResponseEvent {

    private ApiWrapper result;
    public ApiResponseEvent(ApiWrapper result){
        this.result = result;
    }

    public ApiWrapper getResult(){
        return this.result;
    }

}
