/*
 * Receives location broadcasts from Google Play services and passes the newest fix to the rest of
 * the app. When the intent carries a LocationResult, the last location is stored in Shared as a
 * LatLon, saved as latitude and longitude strings in preferences, pushed to ObservableObject, and
 * sent to TaxiBackgroundService as the "location" extra.
 */
package com.torrovan.taxiapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.Nullable;

import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;
import com.google.android.gms.location.LocationResult;

import net.osmand.data.LatLon;

public class LocationReceiver extends BroadcastReceiver{


    private LocationResult mLocationResult;


    @Override
    public void onReceive(@Nullable Context context, Intent intent) {


        // Intents without a location result are ignored.
        if(LocationResult.hasResult(intent)){
            mLocationResult = LocationResult.extractResult(intent);

            // getLastLocation gives the newest fix in the batch, so earlier points in the same
            // result are dropped.
            Shared.setCurrentLocation(new LatLon(mLocationResult.getLastLocation().getLatitude(), mLocationResult.getLastLocation().getLongitude()));

            MySharedPreferences.addLocaltionLat(context,String.valueOf(mLocationResult.getLastLocation().getLatitude()));
            MySharedPreferences.addLocaltionLng(context,String.valueOf(mLocationResult.getLastLocation().getLongitude()));

            ObservableObject.getInstance().updateValue(mLocationResult.getLastLocation());
            storeLocation(context,mLocationResult.getLastLocation());
        }
    }

    private void storeLocation(Context context,Location location){
        // startService launches the service if needed and delivers each fix as a new start intent.
        Intent intent = new Intent(context,TaxiBackgroundService.class);
        intent.putExtra("location",location);
        context.startService(intent);

    }
}
