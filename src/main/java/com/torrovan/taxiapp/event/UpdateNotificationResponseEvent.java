/*
 * Carries doUpdateNotification's raw, unparsed JSON reply to whichever subscriber is registered on
 * the bus.
 */
package com.torrovan.taxiapp.event;

import com.google.gson.JsonObject;

public class UpdateNotificationResponseEvent {

    private JsonObject result;
    public UpdateNotificationResponseEvent(JsonObject result){
        this.result = result;
    }

    public JsonObject getResult(){
        return this.result;
    }
}
