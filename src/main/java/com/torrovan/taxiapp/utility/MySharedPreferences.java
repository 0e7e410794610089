/*
 * Wraps one private preference file with a typed getter and setter per key. Every setter commits
 * synchronously, so a getter called right after sees the new value. Keys written through the
 * generic addSharePreferences share the same file as the typed keys. The three static price ints
 * live only in memory and are not stored.
 */
package com.torrovan.taxiapp.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed preferences of the fleet login, the last known position, the status layout and the car
 * types. A missing string reads "", except the position, which reads "0".
 */
public class MySharedPreferences {

    /**
     * Every accessor uses this one file; renaming it would make all stored values read as their
     * defaults.
     */
    private static final String PREFS = "mySharedPreferences";

    /**
     * Public so callers can pass it to addSharePreferences and getSharePreferences.
     */
    public static final String KEY_FLEET_ID = "KEY_FLEET_ID";
    private static final String KEY_BASIC_AUTH = "KEY_BASIC_AUTH";
    private static final String KEY_LAT = "KEY_LOCATION_LAT";
    private static final String KEY_LNG = "KEY_LOCATION_LNG";
    private static final String KEY_CHECK_STATUS_LAYOUT = "KEY_CHECK_STATUS_LAYOUT";
    private static final String KEY_CHECK_INTERVAL_GET_STATUS = "KEY_CHECK_INTERVAL_GET_STATUS";
    private static final String KEY_CHECK_CREDIT_SET_TEXT = "KEY_CHECK_CREDIT_SET_TEXT";
    private static final String KEY_PROFILE_CAR_TYPE = "KEY_PROFILE_CAR_TYPE";
    private static final String KEY_CHECK_PROFILE_CAR_TYPE = "KEY_CHECK_PROFILE_CAR_TYPE";
    private static final String KEY_CAR_TYPE = "KEY_CAR_TYPE";

    /** Text of the one row shown when the car types could not be loaded. */
    public static final String KEYWORD_CONNECT = "กรุณาตรวจสอบการเชื่อมต่อ";

    /** Price parts of the history detail being shown. */
    public static int dPrice;
    /**
     * Plain statics, 0 when the process starts and never written to the file.
     */
    public static int dBookingCouse;
    public static int dTotal;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // commit blocks the calling thread until the write is done, on whatever thread the setter
        // runs.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Any key goes into the same file, so a caller key equal to a private one, e.g.
     * KEY_LOCATION_LAT, overwrites that value.
     */
    public static void addSharePreferences(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getSharePreferences(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void addKeyBasicAuth(Context context, String value) {
        putString(context, KEY_BASIC_AUTH, value);
    }

    public static String getKeyBasicAuth(Context context) {
        return prefs(context).getString(KEY_BASIC_AUTH, "");
    }

    public static void addLocaltionLat(Context context, String lat) {
        putString(context, KEY_LAT, lat);
    }

    public static void addLocaltionLng(Context context, String lng) {
        putString(context, KEY_LNG, lng);
    }

    public static String getLocaltionLat(Context context) {
        // The "0" default lets Shared.getCurrentLocation parse both coordinates with
        // Double.parseDouble before any position is stored.
        return prefs(context).getString(KEY_LAT, "0");
    }

    public static String getLocaltionLng(Context context) {
        return prefs(context).getString(KEY_LNG, "0");
    }

    public static void addCheckStatusLayout(Context context, boolean status) {
        // Booleans use their own editor but commit the same way; the getter reads false when
        // unset.
        prefs(context).edit().putBoolean(KEY_CHECK_STATUS_LAYOUT, status).commit();
    }

    public static boolean getCheckStatusLayout(Context context) {
        return prefs(context).getBoolean(KEY_CHECK_STATUS_LAYOUT, false);
    }

    public static void addCheckIntervalGetStatus(Context context, String status) {
        putString(context, KEY_CHECK_INTERVAL_GET_STATUS, status);
    }

    /**
     * Reads false until a true value is stored under this key.
     */
    public static boolean getCheckCreditSetText(Context context) {
        return prefs(context).getBoolean(KEY_CHECK_CREDIT_SET_TEXT, false);
    }

    public static void addProfileCarType(Context context, String carType) {
        putString(context, KEY_PROFILE_CAR_TYPE, carType);
    }

    /**
     * Reads "" when no car type has been stored.
     */
    public static String getProfileCarType(Context context) {
        return prefs(context).getString(KEY_PROFILE_CAR_TYPE, "");
    }

    public static void addCheckProfileCarType(Context context, String carType) {
        putString(context, KEY_CHECK_PROFILE_CAR_TYPE, carType);
    }

    public static void addCarType(Context context, String carType) {
        putString(context, KEY_CAR_TYPE, carType);
    }

    public static String getCarType(Context context) {
        return prefs(context).getString(KEY_CAR_TYPE, "");
    }
}
