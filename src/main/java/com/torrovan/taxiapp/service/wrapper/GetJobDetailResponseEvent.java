/*
 * Wraps one JobDetailResponse, set once in the constructor and returned unchanged by getResult.
 */
package com.torrovan.taxiapp.service.wrapper;

public class GetJobDetailResponseEvent {

    private JobDetailResponse result;

    public GetJobDetailResponseEvent(JobDetailResponse result) {
        this.result = result;
    }

    public JobDetailResponse getResult() {
        return result;
    }

}
