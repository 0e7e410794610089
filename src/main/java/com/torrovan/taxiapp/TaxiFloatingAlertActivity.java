/*
 * Transparent activity that wakes the device over the lock screen and then acts on the
 * "classIntance" extra. GOT_MSG opens TaxiMapActivity with the shared passenger as JSON and
 * finishes. TAKE_JOB shows the passenger-call dialog, and "cancel" closes the floating dialog when
 * the app is not open. Any other value shows the floating alert dialog. These dialogs live in
 * static Shared fields, which onUserLeaveHint and onDestroy dismiss.
 */
package com.torrovan.taxiapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.torrovan.sam.system.UnitUtils;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;

public class TaxiFloatingAlertActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent);
        wakeDevicePassLockScreen();

        Intent intent = getIntent();


        // The intent must carry this extra, since equals is called on it directly.
        String msg = intent.getStringExtra("classIntance");

        // AlertDialog not coming when click ok or no button when application still open
        boolean appStillOpen = intent.getBooleanExtra("appStillOpen", true);

        if(msg.equals("GOT_MSG")) {
            Gson gson = new Gson();
            Intent mapIntent = new Intent();
            mapIntent.setClass(getApplicationContext(), TaxiMapActivity.class);
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mapIntent.setAction(Intent.ACTION_MAIN);
            mapIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mapIntent.putExtra("PASSENGER", gson.toJson(Shared.passenger));
            startActivity(mapIntent);
            finish();

        } else if(msg.equals("TAKE_JOB")) {
            Shared.showPassengerCallDialog(this, UnitUtils.getIMEI(this), Shared.event, appStillOpen);


        } else if("cancel".equals(msg) && ! appStillOpen ) {
            // dismiss the dialog here cancel button click
            if(Shared.dialogPlus_floating != null) {
                Shared.dialogPlus_floating.cancel();
            }
        } else {
            Shared.showFloatingAlertDialog(this, appStillOpen);

            // When the app is not open, the map screen is started as well so the driver lands in
            // the app behind the dialog.
            if(!appStillOpen) {
                // open the map screen when the app is no longer open
                Intent mapIntent = new Intent(this, TaxiMapActivity.class);
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mapIntent.setAction(Intent.ACTION_MAIN);
                mapIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                startActivityForResult(mapIntent, 1000);
            }

        }
    }

    /**
     * These window flags let this screen show above the keyguard, turn the display on and keep it
     * on.
     */
    private void wakeDevicePassLockScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving with Home dismisses the passenger-call dialog so it does not stay up over a
        // backgrounded screen.
        if(Shared.dialogPassengerCall != null) {
            Shared.dialogPassengerCall.dismiss();
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the floating dialog only while it is still showing.
        if (Shared.dialogPlus_floating != null && Shared.dialogPlus_floating.isShowing()) {
            Shared.dialogPlus_floating.cancel();
        }
    }

}
