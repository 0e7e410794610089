/*
 * Carries the buy-a-shift reply from ApiClient.doBuyAShift to its subscriber on the Otto bus.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.DriverBuyAShiftResponse;

public class DriverBuyAShiftEvent {

    private DriverBuyAShiftResponse data;
    public DriverBuyAShiftEvent(DriverBuyAShiftResponse data){
        this.data = data;
    }

    public DriverBuyAShiftResponse getData() {
        return data;
    }
}
