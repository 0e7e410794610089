/*
 * Holds the code and message of a GPS booking reply, with read-only getters.
 */
package com.torrovan.taxiapp.service.wrapper;

public class DoBookingGPSResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
