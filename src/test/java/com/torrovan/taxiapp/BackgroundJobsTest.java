/*
 * Exercises the taxi app's background work under Robolectric: GPS fixes flowing to TaxiActivity,
 * to stored preferences and to TaxiBackgroundService; the credit alarm timed from a shift end; a
 * push broadcast turned into a notification by GcmIntentService; and which services TaxiActivity
 * starts or stops. Started and stopped services are not run here. Instead they are read from the
 * application shadow's queues, so tests drain those queues with startedServices before the step
 * they want to observe. Each test begins with Driver.sound and ends with Driver.closeAll so that
 * the screens opened here are destroyed.
 */
package com.torrovan.taxiapp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.GcmIntentService;
import com.torrovan.taxiapp.service.model.CreditAndRoundInfo;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;

import net.osmand.data.LatLon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location delivery to the main screen and the background service, the credit alarm, push
 * messages, and the services' running checks and stopping.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The id saved as the signed-in taxi, so that screens and services act for that seeded driver.
     */
    private static final String DRIVER1 = "5a0000000000000000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a GPS-provider fix at the given position, stamped with the current time.
     */
    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Each getNextStartedService call removes one intent from the shadow's queue. Draining the
     * queue returns the short class names and also clears earlier starts, which is why some
     * callers ignore the result.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) names.add(i.getComponent().getShortClassName());
        return names;
    }

    @Before
    public void sound() {
        Driver.sound();
    }

    @After
    public void closeScreens() {
        Driver.closeAll();
    }

    @Test
    public void fixesReachTheMapTheStoreAndTheService() throws Exception {
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(13.70, 100.50));
        // Resetting the shared location and the stored latitude to 0 means that any other value
        // seen afterwards can only come from the simulated fixes.
        Shared.setCurrentLocation(new LatLon(0, 0));
        MySharedPreferences.addLocaltionLat(app, "0");
        // no fix yet: GPSService gives the map screen the last known one, its centre and taxi marker
        TaxiActivity taxi = Driver.open(TaxiActivity.class, null).get();
        Driver.await(() -> taxi.currentMarker != null);
        // The latitude is stored as text, so 13.70 reads back as "13.7".
        assertEquals("13.7", MySharedPreferences.getLocaltionLat(app));
        assertEquals(13.70, taxi.sMapView.getCenter().getLatitude(), 1e-6);
        assertEquals(100.50, taxi.currentMarker.getLatLon().getLongitude(), 1e-6);

        // Starts the location service, then drops the start intents queued so far, so that the
        // next queued start is the one caused by the new fix.
        Robolectric.buildService(BackgroundLocationService.class).create().startCommand(0, 1);
        startedServices();
        shadowOf(lm).simulateLocation(fix(13.75, 100.55));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13.75, Shared.getCurrentLocation().getLatitude(), 1e-9);
        assertEquals("100.55", MySharedPreferences.getLocaltionLng(app));
        assertEquals(13.75, taxi.sMapView.getCenter().getLatitude(), 1e-6);
        // Each new fix is forwarded to TaxiBackgroundService as a start intent carrying the
        // Location in its "location" extra.
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(TaxiBackgroundService.class.getName(), toService.getComponent().getClassName());
        assertEquals(100.55, ((Location) toService.getParcelableExtra("location")).getLongitude(), 1e-9);
    }

    @Test
    public void theCreditAlarmWarnsThreeHoursBeforeTheShiftEnds() throws Exception {
        // Restarting the server gives this test freshly seeded data, including driver1's shift.
        StandInServer.stop();
        StandInServer.start();
        Shared.saveTaxiID(app, DRIVER1);
        /* driver1's seeded shift, carried by the main screen's own credit-info call */
        Driver.open(TaxiActivity.class, null);
        Intent withInfo = null;
        // Polls about 10 s (1000 rounds of 10 ms). Each round scans every queued start for a
        // creditAndRoundInfo extra whose shift end is positive; starts without one are discarded.
        for (int i = 0; i < 1000 && withInfo == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) if (s.hasExtra("creditAndRoundInfo")
                    && ((CreditAndRoundInfo) s.getSerializableExtra("creditAndRoundInfo")).getShift_end() > 0) withInfo = s;
        }
        assertNotNull(withInfo);
        // The snackbar is static, so it is cleared to make the null check below see only this
        // service's warning.
        TaxiActivity.creditSnackbar = null;
        ServiceController<TaxiBackgroundService> service = Robolectric.buildService(TaxiBackgroundService.class, withInfo).create().startCommand(0, 1);
        // the shift lasts 12 h: the first warning comes at 9 h
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(9).minusMinutes(1));
        assertNull(TaxiActivity.creditSnackbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        TextView text = TaxiActivity.creditSnackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        // Only the ending of the message is checked.
        assertTrue(text.getText().toString().endsWith("3 ชั่วโมง"));
        service.destroy();
    }

    @Test
    public void aPushMessageIsPostedAsANotification() {
        // what a sign-in would store, if anything in the app wrote it
        app.getSharedPreferences("SHARED_KEY", 0).edit().putInt("KEY_UID", 7).commit();
        // A broadcast with the message-receive action, the app's package as category, and the id,
        // title and message extras a push carries.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("InformingId", "42").putExtra("Title", "News").putExtra("message", "Road closed at Siam");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        // The receiver only queues the service, so handleIntent runs it here synchronously.
        Robolectric.buildIntentService(GcmIntentService.class, handed).create().handleIntent();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Road closed at Siam", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        /* a tap opens the app, or the message's link when it has one */
        assertEquals(DashboardActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // The same push with a Url extra. The content intent of the notification at index 0 is
        // then expected to be a VIEW of that link instead of the dashboard.
        Robolectric.buildIntentService(GcmIntentService.class, new Intent(handed).putExtra("Url", "https://example.com/news")).create().handleIntent();
        Intent tap = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/news", tap.getDataString());
    }

    @Test
    public void servicesStartOnlyWhenNotRunningAndStopAtLogOutAndWhenInactive() throws Exception {
        Shared.save(app, "USER_NOTICE_ACTIVE", "");
        Shared.saveTaxiID(app, DRIVER1);
        // as the system reports the background service, in the process the manifest gives it
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TaxiBackgroundService.class);
        // The process name is taken from the manifest, so the reported service matches the running
        // check in both component and process.
        running.process = app.getPackageManager().getServiceInfo(running.service, 0).processName;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        TaxiActivity taxi = Driver.open(TaxiActivity.class, null).get();
        // Drops the starts made while the screen opened, so that only starts caused by the notice
        // click are counted below.
        startedServices();
        taxi.findViewById(R.id.notice_btn).performClick();
        // the plain starts (no extras) of startTaxiApplication: only the one not running
        List<String> plain = new ArrayList<>();
        // Only intents without extras are counted, because those are the plain starts; starts that
        // carry data are left out.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) if (i.getExtras() == null) plain.add(i.getComponent().getShortClassName());
        assertEquals(Collections.singletonList(".BackgroundLocationService"), plain);

        // Logging out stops both services, the background service first.
        taxi.findViewById(R.id.log_out).performClick();
        assertEquals(".TaxiBackgroundService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
        assertEquals(".BackgroundLocationService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
        // Opening the inactive screen stops both services again, in the same order.
        Driver.open(InActiveActivity.class, null);
        assertEquals(".TaxiBackgroundService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
        assertEquals(".BackgroundLocationService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
    }
}
