/*
 * Carries one RetrofitError, given to the constructor and returned unchanged by getErr.
 */
package com.torrovan.taxiapp.widget;

import retrofit.RetrofitError;

public class GetJobDetailFailResponseEvent {
    RetrofitError err;

    public GetJobDetailFailResponseEvent(RetrofitError err) {
        this.err = err;
    }

    public RetrofitError getErr() {
        return err;
    }
}
