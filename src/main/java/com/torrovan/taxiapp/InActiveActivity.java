/*
 * Keeps a driver who is not active on a blocking screen and polls the server every ten seconds
 * until the taxi is reported active. onCreate shows the text from the MESSAGE extra, stops the two
 * background services, registers on the Otto bus and starts a timer. The timer's task moves onto
 * the UI thread and calls startGetTaxiAcitveStatus while the network is up. That call sends the
 * taxi id and its last coordinates through ApiClient. A StatusResponseEvent with an active flag of
 * "Y" stops the polling and opens DashboardActivity.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.StatusResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.Shared;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

public class InActiveActivity extends BaseActivity{


    /**
     * Built once in onCreate from the application context, so each poll reuses the same client.
     */
    protected ApiClient apiClient;

    /**
     * Static, so it is shared across instances. A new onCreate cancels and replaces it; it is
     * cancelled and cleared when an active status arrives or the screen is destroyed.
     */
    private static Timer statusTimer;
    private TimerTask timer;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiClient = new ApiClient(getApplicationContext());

        initActionBar(R.layout.actionbar_inactive);
        setContentView(R.layout.activity_in_active);
        setMessageText();

        this.isNetworkAvailable();


        // The task runs on the Timer's own background thread, so runOnUiThread moves the network
        // check and the API call onto the main thread.
        timer = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A poll is sent only if the network check passes without showing an alert
                        // and the stored ACTIVE_STATUS string differs from the literal
                        // "ACTIVE_STATUS".
                        if (isNetworkAvailableNoAlert() && !Shared.loadString("ACTIVE_STATUS").equals("ACTIVE_STATUS")) {
                            startGetTaxiAcitveStatus();
                        }
                    }
                });
            }
        };

        // Cancelling the timer left by an earlier instance before replacing it keeps only one poll
        // loop running.
        if (statusTimer != null) statusTimer.cancel();
        statusTimer = new Timer();
        // A delay of 0 sends the first check at once, then one every 10000 ms (10 s).
        statusTimer.schedule(timer, 0, 10000);
        // Registration must happen before any reply can be handled by onStatusResponseEvent.
        // onDestroy undoes it.
        BusProvider.getInstance().register(this);

        stopService(new Intent(this, TaxiBackgroundService.class));
        stopService(new Intent(this, BackgroundLocationService.class));
    }

    public void setMessageText(){
        // Without extras the message view keeps its layout text.
        Bundle extras =getIntent().getExtras();
        if(extras !=null)
        {
            String msgextra =extras.getString("MESSAGE");
            TextView messagewarning = (TextView)findViewById(R.id.in_active_message_warning);
            messagewarning.setText(msgextra);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
    }

    public void doCheckAgain(){
        goBack();
    }

    public void goBack(){
        Intent intent = new Intent(this,TaxiActivity.class);
        startActivity(intent);
    }

    public void startGetTaxiAcitveStatus() {
        // The request takes the driver UID, the saved taxi id and the last coordinates kept in
        // Shared. Nothing is returned here; the status is acted on only in onStatusResponseEvent.
        Taxi taxi = new Taxi(Shared.UID);
        taxi.set_id(Shared.loadTaxiID(this));
        taxi.setCurlat(Shared.taxi_current_lat);
        taxi.setCurlng(Shared.taxi_current_lon);
        apiClient.doGetTaxiStatus(this, taxi);

    }

    @Subscribe
    public void onStatusResponseEvent(StatusResponseEvent event) {
        // A refusal, e.g. while the account is logged in on another device, has no status: the poll goes on.
        if (!event.getResult().isSuccess()) return;
        Log.d("STATUS_RESPONSE", event.getResult().getActive());
        // The match is exact and case-sensitive, so any value other than "Y" leaves the poll
        // running.
        if (event.getResult().getActive().equals("Y")) {
            // Nulling the static timer here lets onDestroy skip a second cancel.
            if (statusTimer != null){
                statusTimer.cancel();
                statusTimer = null;
            }
            Intent i = new Intent(getApplicationContext(),DashboardActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

}
