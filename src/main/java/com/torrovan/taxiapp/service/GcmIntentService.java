/*
 * Turns push-message intents into a system notification on the IntentService worker thread.
 * Messages that carry a registration_id are dropped, as are those arriving while no positive user
 * id is stored, and those that have none of an informing id, URL or command. A tap opens the given
 * URL or DashboardActivity. Once handling ends, by return or exception, the intent goes back to
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.torrovan.taxiapp.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.torrovan.taxiapp.DashboardActivity;
import com.torrovan.taxiapp.R;

public class GcmIntentService extends IntentService {
    public static final String COMMAND_RELOGIN = "RELOGIN";
    public static final String COMMAND_LOGOUT = "LOGOUT";
    public int NOTIFICATION_ID;

    public GcmIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // getExtras() returns null for an intent without extras; the exception that follows is
            // caught below like any other.
            if (!extras.isEmpty()) {
                String reg_id = extras.getString("registration_id", "");
                SharedPreferences sp_sharedpref = this.getSharedPreferences("SHARED_KEY", 0);

                // KEY_UID defaults to 0, so nothing is posted until a positive user id has been
                // stored under that key.
                int uid = sp_sharedpref.getInt("KEY_UID", 0);
                if (reg_id.isEmpty() && uid > 0) {
                    String informingId = extras.getString("InformingId", "");
                    String title = extras.getString("Title", "");
                    String url = extras.getString("Url", "");
                    String msg = extras.getString("message", "");
                    String command = extras.getString("Command", "");

                    // Title and message alone are not enough; at least one of InformingId, Url or
                    // Command must be non-empty.
                    if (!informingId.isEmpty() || !url.isEmpty() || !command.isEmpty()) {
                        sendNotification(title, msg, informingId, url, command);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are only printed, so the method returns normally after the finally block.
            ex.printStackTrace();
        } finally {

            // Runs once for each intent, whether handling returned or threw.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void sendNotification(String title, String msg, String informingID, String url, String command) {
        // A tap opens the message's link, or else the app.
        Intent intent = url.isEmpty() ? new Intent(this, DashboardActivity.class) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The content title is the app name plus a fixed suffix. The message text is used both as
        // the collapsed line and as the BigTextStyle expanded text.
        String t = this.getString(R.string.app_name) + " NotificationModel";

        // Every notification uses request code 0, so FLAG_CANCEL_CURRENT cancels the earlier
        // PendingIntent and only the newest tap target stays valid.
        PendingIntent notifyIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Channel id "1337" must match the channel created below for API 26+. DEFAULT_ALL uses the
        // default sound, vibration and lights. setOnlyAlertOnce keeps them from replaying when a
        // shown id is updated, and setAutoCancel removes the notification on tap.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1337")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(t)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg);
        mBuilder.setContentIntent(notifyIntent);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification shows only on an existing channel: the app's one, as in TaxiBackgroundService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("1337", "1337", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Posting under an id that is already shown replaces that notification, so with
        // NOTIFICATION_ID unchanged, a newer message overwrites the older one instead of stacking.
        mNotificationManager.notify(this.NOTIFICATION_ID, mBuilder.build());
    }
}
