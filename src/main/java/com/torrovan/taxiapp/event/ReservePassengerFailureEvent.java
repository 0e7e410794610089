/*
 * Carries the Retrofit RetrofitError passed in, kept in a package-private field and returned by
 * getErr.
 */
package com.torrovan.taxiapp.event;

import retrofit.RetrofitError;

public class ReservePassengerFailureEvent {
    RetrofitError err;
    public ReservePassengerFailureEvent(RetrofitError err){
        this.err = err;
    }

    public RetrofitError getErr(){
        return this.err;
    }
}
