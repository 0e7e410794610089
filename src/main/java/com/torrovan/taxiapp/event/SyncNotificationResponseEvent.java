/*
 * Carries a SyncUpNotificationResponse given at construction; setData can replace it at any time,
 * so getData returns whichever value was stored last, possibly null.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.SyncUpNotificationResponse;

public class SyncNotificationResponseEvent {

    private SyncUpNotificationResponse data;
    public SyncNotificationResponseEvent(SyncUpNotificationResponse data){
        this.data = data;
    }

    public SyncUpNotificationResponse getData() {
        return data;
    }

    public void setData(SyncUpNotificationResponse data) {
        this.data = data;
    }
}
