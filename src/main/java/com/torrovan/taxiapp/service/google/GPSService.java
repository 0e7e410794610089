/*
 * Holds one Location that getLocation's scan and the onLocationChanged callback both write, so a
 * fix found later by a pending request replaces whatever was returned earlier. The callback runs
 * on the main thread because the requests use the main looper. The calling thread therefore needs
 * no looper of its own. getLatitude and getLongitude read that shared field, and closeGPS only
 * cancels requests still pending; a fix already held is kept.
 */
package com.torrovan.taxiapp.service.google;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

/**
 * A one-shot position from LocationManager. getLocation takes the newest last-known fix of the
 * enabled providers at once; when there is none it asks the GPS and network providers for a
 * single fresh fix, which is kept when it arrives. isLocationAvailable turns true once a fix is
 * held. closeGPS drops any pending request.
 */
public class GPSService implements LocationListener {

    private final Activity activity;
    private final LocationManager locationManager;
    /**
     * Starts null and is never cleared; it is replaced only by a newer last-known fix or by a
     * callback.
     */
    private Location location;

    /**
     * Never set back to false, so once true it stays true for the life of this object.
     */
    public boolean isLocationAvailable = false;

    public GPSService(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        // Without fine or coarse permission nothing is queried or requested, and the currently
        // held fix, possibly null, comes back unchanged.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        // Keeps whichever fix has the largest getTime, including the one already held. Example: a
        // held fix at 1000 ms, GPS at 900 and network at 2000 leaves the network fix.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location != null) {
            isLocationAvailable = true;
        } else {
            // Both providers may be asked at once; whichever answers later overwrites the other in
            // onLocationChanged.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                    // The answer arrives asynchronously, so this call still returns null; callers
                    // poll isLocationAvailable or call getLocation again.
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                }
            }
        }
        return location;
    }

    public double getLatitude() {
        // Zero stands for no fix, which a caller cannot tell from a real zero coordinate without
        // checking isLocationAvailable.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void closeGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Overwrites unconditionally, with no age comparison as in getLocation's scan.
        this.location = location;
        isLocationAvailable = true;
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
}
