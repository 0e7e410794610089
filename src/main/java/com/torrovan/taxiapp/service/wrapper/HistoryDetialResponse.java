/*
 * Holds a success flag and an array of Gson JsonObject entries.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.google.gson.JsonObject;

public class HistoryDetialResponse {
    private boolean status;
    private JsonObject[] data;

    public boolean isSuccess() {
        return status;
    }

    public JsonObject[] getData() {
        return data;
    }

    /**
     * Returns the same array as getData; both names read the one field.
     */
    public JsonObject[] getDetail() {
        return data;
    }

}
