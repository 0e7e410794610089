/*
 * Holds an ApiWrapper passed to the constructor and returns it from getResult until clearStatus is
 * called.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.ApiWrapper;

public class UploadLicenseResponseEvent {
    private ApiWrapper result;
    public UploadLicenseResponseEvent(ApiWrapper result){
        this.result = result;
    }

    public ApiWrapper getResult(){
        return this.result;
    }


    /**
     * Nulls the result, so every later getResult call returns null.
     */
    public void clearStatus(){
        this.result = null;
    }
}
