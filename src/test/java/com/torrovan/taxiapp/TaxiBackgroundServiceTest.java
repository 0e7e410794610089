/*
 * Robolectric tests run TaxiBackgroundService against StandInServer while logged in as driver2,
 * whose record id is DRIVER2. Setup closes the shared socket left by earlier screens so the
 * service opens its own, and saves a position the service will report. The tests poll the server's
 * driver record, GPS posts and the app's broadcasts through a local await that keeps the main
 * looper running. The first test checks online status, the first per-minute posts and a location
 * sent by start command. The second checks the wake-up for a waiting passenger and server
 * notifications, including one beginning with "!" that opens NotificationDetailActivity.
 */
package com.torrovan.taxiapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.PowerManager;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Manager;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TaxiBackgroundService against the stand-in server: the foreground notification, the socket
 * (BACKGROUND_START/UPDATE_LAT_LNG/BACKGROUND_TERMINATE), the per-minute posts, WAKEUP_DEVICE and
 * "new notification".
 */
@RunWith(RobolectricTestRunner.class)
public class TaxiBackgroundServiceTest {

    /**
     * The server-side id of the logged-in driver's record; driver() reads it.
     */
    private static final String DRIVER2 = "5a0000000000000000000002";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInAsDriver2() throws Exception {
        Driver.login("driver2", "pass22");
        /* the service has a process of its own (manifest), so a socket of its own: in this one JVM, where
           IO.socket hands every caller one socket, the earlier screens' and services' listeners and the login
           screen's connection go first */
        Socket socket = IO.socket(ApiConstant.getSocketEndpoint());
        // Waits for the connection so the disconnect below closes a live one.
        Driver.await(socket::connected);
        // Removes every listener left on the shared socket by the login and earlier screens.
        socket.off();
        boolean[] closed = {false};
        // Registered before disconnect so the close event cannot be missed.
        socket.io().once(Manager.EVENT_CLOSE, args -> closed[0] = true);
        socket.disconnect();
        Driver.await(() -> closed[0]);
        // The first per-minute round reports this saved position: curlat 13.801 and lon 100.551
        // are checked later.
        MySharedPreferences.addLocaltionLat(app, "13.801");
        MySharedPreferences.addLocaltionLng(app, "100.551");
    }

    @After
    public void closeScreens() {
        Driver.closeAll();
    }

    /**
     * Tries up to 1000 rounds of idle plus 10 ms sleep, about ten seconds, then asserts, so a
     * timeout fails the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static JsonObject driver() throws Exception {
        return new JsonParser().parse(StandInServer.driverRecord(DRIVER2)).getAsJsonObject();
    }

    private static double curlat() throws Exception {
        return driver().get("curlat").getAsDouble();
    }

    /**
     * Reads the record twice. A record without an "online" field counts as offline.
     */
    private static boolean online() throws Exception {
        return driver().has("online") && driver().get("online").getAsBoolean();
    }

    @Test
    public void announcesItselfPostsThePositionAndSendsEachFix() throws Exception {
        // create() alone posts the foreground notification and starts the socket.
        ServiceController<TaxiBackgroundService> controller = Robolectric.buildService(TaxiBackgroundService.class).create();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        await(new Callable<Boolean>() { public Boolean call() throws Exception { return online(); } });
        // the first per-minute round: driverUpdateLocation and the booking host's GPS post
        await(new Callable<Boolean>() { public Boolean call() throws Exception { return curlat() == 13.801; } });
        // The test waits until the GPS posts contain this licence plate.
        await(new Callable<Boolean>() { public Boolean call() throws Exception { return StandInServer.gpsPosts().contains("2กค-5678"); } });
        JsonArray posts = new JsonParser().parse(StandInServer.gpsPosts()).getAsJsonArray();
        assertEquals(100.551, posts.get(0).getAsJsonObject().getAsJsonObject("pos").get("lon").getAsDouble(), 1e-9);

        Location fix = new Location("gps");
        fix.setLatitude(13.9);
        fix.setLongitude(100.6);
        // A start command carrying a Location extra sends that fix, moving curlat from 13.801 to
        // 13.9.
        controller.withIntent(new Intent(app, TaxiBackgroundService.class).putExtra("location", fix)).startCommand(0, 1);
        await(new Callable<Boolean>() { public Boolean call() throws Exception { return curlat() == 13.9; } });

        controller.destroy();
        // Destroying the service takes the driver offline on the server.
        await(new Callable<Boolean>() { public Boolean call() throws Exception { return !online(); } });
    }

    @Test
    public void wakeUpAndNewNotificationsReachTheDriver() throws Exception {
        final ServiceController<TaxiBackgroundService> controller = Robolectric.buildService(TaxiBackgroundService.class).create();
        await(new Callable<Boolean>() { public Boolean call() throws Exception { return online(); } });
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The passenger is placed near the saved position (13.8025 vs 13.801).
        StandInServer.addWaitingPassenger("Person", 13.8025, 100.5530, "Chatuchak", "Siam", "", 0);
        // Waits for both the INCOMING_JOB broadcast and notification id 1000.
        await(new Callable<Boolean>() { public Boolean call() { return broadcasts("INCOMING_JOB") > 0 && shadowOf(nm).getNotification(1000) != null; } });
        Notification wake = shadowOf(nm).getNotification(1000);
        assertEquals("New passenger", wake.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(nm.getNotificationChannel(wake.getChannelId()));

        StandInServer.sendNotification(DRIVER2, "announce", "Fuel prices", "Down 1 baht", "");
        // Waits for the NEW_NOTIFICATION broadcast and the show-notification flag set to "1".
        await(new Callable<Boolean>() { public Boolean call() { return broadcasts("NEW_NOTIFICATION") > 0 && "1".equals(Shared.getStartShowNotification(app)); } });
        /* posted on the channel; the screen it woke is let go after a while */
        await(() -> "Fuel prices".equals(shadowOf(nm).getNotification(1000).extras.getString(Notification.EXTRA_TEXT)));
        // Takes the wake lock that the notification acquired.
        PowerManager.WakeLock woke = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(1000).getChannelId()));
        // After 11 seconds the wake lock must already be released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(woke.isHeld());
        assertEquals("Fuel prices", new DBHelper(app).getNotificationList().get(0).getTitle());
        // Counts NEW_NOTIFICATION broadcasts so far; a title starting with "!" must not add to it.
        int notified = broadcasts("NEW_NOTIFICATION");

        StandInServer.sendNotification(DRIVER2, "announce", "!Road closed", "Rama IV", "");
        // A title starting with "!" opens the detail screen, with the title as "message".
        Intent detail = Driver.nextStarted(NotificationDetailActivity.class);
        assertEquals("!Road closed", detail.getStringExtra("message"));
        assertEquals(notified, broadcasts("NEW_NOTIFICATION"));
        controller.destroy();
    }

    /**
     * Counts, over all broadcasts sent since the test began, those whose "MESSAGE" extra equals
     * the given text.
     */
    private int broadcasts(String message) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (message.equals(i.getStringExtra("MESSAGE"))) n++;
        }
        return n;
    }
}
