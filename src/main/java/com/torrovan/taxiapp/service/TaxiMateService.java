/*
 * An Android service that declares request-code and intent-extra key constants but does no work:
 * it refuses binding and returns START_NOT_STICKY from each start.
 */
package com.torrovan.taxiapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TaxiMateService extends Service {

    public static final int    GET_TAXI         =  98;
    public static final int    GET_PASSENGER    =  99;

    public static final String EXTRA_UID        = "device_id";
    public static final String EXTRA_DIRECTION  = "direction";
    public static final String EXTRA_TYPE       = "type";
    public static final String EXTRA_LATLNG     = "latlng";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }

}
