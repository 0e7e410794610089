package com.torrovan.taxiapp.service.wrapper;

/**
 * Answer of drvbuyashift: a status, the server's message and the wallet/shift figures after it.
 */
public class DriverBuyAShiftResponse extends GetCreditAndRoundInfoResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
