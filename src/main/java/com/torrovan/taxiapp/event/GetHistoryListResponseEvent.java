/*
 * Holds the HistoryListResponse passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.HistoryListResponse;

public class GetHistoryListResponseEvent {
    private HistoryListResponse result;
    public GetHistoryListResponseEvent(HistoryListResponse result){
        this.result = result;
    }

    public HistoryListResponse getResult(){
        return this.result;
    }


}
