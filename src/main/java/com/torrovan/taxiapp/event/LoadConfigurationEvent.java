/*
 * Holds a Gson JsonObject given at construction and returns that same object from getResult.
 */
package com.torrovan.taxiapp.event;

import com.google.gson.JsonObject;

public class LoadConfigurationEvent {

    private JsonObject result;
    public LoadConfigurationEvent(JsonObject result){
        this.result = result;
    }

    public JsonObject getResult(){
        return this.result;
    }


}
