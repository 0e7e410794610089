/*
 * Holds the LastSevenDaysResponse passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.LastSevenDaysResponse;

public class GetLastSevenDayResponseEvent {
    private LastSevenDaysResponse result;
    public GetLastSevenDayResponseEvent(LastSevenDaysResponse result){
        this.result = result;
    }

    public LastSevenDaysResponse getResult(){
        return this.result;
    }


}
