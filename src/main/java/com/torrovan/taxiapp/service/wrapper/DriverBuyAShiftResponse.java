package com.torrovan.taxiapp.service.wrapper;

/**
 * Answer of drvbuyashift. Nothing in the app reads it.
 */
public class DriverBuyAShiftResponse {
}
