/*
 * Registers this service with the LocationManager for whichever of the GPS and network providers
 * the device has, each time a start request reaches onStartCommand. Every new position arrives in
 * onLocationChanged through the main looper. It is wrapped in a one-location LocationResult and
 * broadcast to LocationReceiver. onDestroy removes the registration, so updates keep coming from
 * the first start until the service is stopped.
 */
package com.torrovan.taxiapp;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.LocationResult;

import java.util.Collections;

/**
 * Keeps asking the GPS and network providers for positions while it runs and hands each fix to
 * LocationReceiver as a LocationResult broadcast, the form the receiver reads. Starting it again
 * only renews the same requests. Without a location permission it stops itself.
 */
public class BackgroundLocationService extends Service implements LocationListener {

    /**
     * The shortest gap, in milliseconds, asked of each provider between positions; a provider may
     * report less often.
     */
    private static final long UPDATE_INTERVAL = 5000;
    /**
     * A minimum distance of 0 means positions are not held back while the car stands still.
     */
    private static final float UPDATE_DISTANCE = 0;
    /**
     * The extra LocationResult.hasResult and extractResult look for.
     */
    private static final String EXTRA_LOCATION_RESULT = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Either permission is enough, so the service stops only when both are refused.
        // START_NOT_STICKY keeps the system from restarting it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers the device lacks are skipped, because requesting updates from an unknown
            // provider throws.
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, UPDATE_DISTANCE, this, Looper.getMainLooper());
            }
        }
        // START_STICKY asks the system to recreate the service after killing it. The intent is
        // never read, so a restart with a null intent takes the same path.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(this, LocationReceiver.class);
        intent.putExtra(EXTRA_LOCATION_RESULT, LocationResult.create(Collections.singletonList(location)));
        sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // removeUpdates drops this listener from every provider it was registered with, ending
        // both streams.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
