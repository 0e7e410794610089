/*
 * Holds the HistoryDetails object passed to the constructor and returns that same reference from
 * getResult, unchanged.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.HistoryDetails;

public class GetHistoryDetailResponseEvent {

    private HistoryDetails result;
    public GetHistoryDetailResponseEvent(HistoryDetails result){
        this.result = result;
    }

    public HistoryDetails getResult(){
        return this.result;
    }


}
