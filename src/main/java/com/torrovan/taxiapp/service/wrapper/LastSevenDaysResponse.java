package com.torrovan.taxiapp.service.wrapper;

import com.google.gson.JsonObject;

/**
 * Answer of driverGetLastSevenDays: one raw object per day, each with dateString and date.
 */
public class LastSevenDaysResponse {
    private JsonObject[] data;

    public JsonObject[] getData() {
        return data;
    }
}
