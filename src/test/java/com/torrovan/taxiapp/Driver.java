package com.torrovan.taxiapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.utility.Shared;

import net.osmand.data.LatLon;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: a driver logged in on this device through LoginActivity, the main looper run until something holds. */
final class Driver {
    static final String D1 = "5a0000000000000000000001";
    static final String D3 = "5a0000000000000000000003";

    private Driver() {
    }

    /** One frame of the paced screens. */
    private static final Duration FRAME = Duration.ofMillis(16);

    /** Frames only as the test's clock advances, one per 16 ms: spinners' endless animations no longer keep the looper busy. */
    static void pace() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
    }

    /** The notification sound the new-job alerts play. */
    static void sound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("content://settings/system/notification_sound"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Fresh server, this device (id, position at Siam, notification sound), LoginActivity's login; returns the TaxiActivity intent. */
    static Intent login(String username, String password) throws Exception {
        if (System.getProperty("debuglog") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        closeAll();
        StandInServer.stop();
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        sound();
        Shared.setCurrentLocation(new LatLon(13.7466, 100.5393));
        LoginActivity login = open(LoginActivity.class, null).get();
        AccountTestSupport.type(login, R.id.login_username, username);
        AccountTestSupport.type(login, R.id.password, password);
        AccountTestSupport.tap(login, R.id.login_btn);
        return nextStarted(TaxiActivity.class);
    }

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    static ActivityController<TaxiActivity> main(String username, String password) throws Exception {
        return open(TaxiActivity.class, login(username, password));
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** Closes the screens earlier tests opened: their timers and bus subscribers would otherwise answer this test's events. */
    static void closeAll() {
        for (ActivityController<? extends Activity> c : opened) {
            try {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
            /* the screens share one socket, whose listeners outlive them and would answer this test's events as theirs */
            if (c.get() instanceof TaxiActivity) ((TaxiActivity) c.get()).mSocket.off();
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
        /* the main screen's job poll is a static Timer that a closed screen's last answers may restart; a new process starts without it */
        if (TaxiActivity.getTaxiStatusTimer != null) TaxiActivity.getTaxiStatusTimer.cancel();
        TaxiActivity.getTaxiStatusTimer = null;
    }

    /** driver1 on the main screen: the user notice's start button, then on duty on the server. */
    static ActivityController<TaxiActivity> onDuty() throws Exception {
        ActivityController<TaxiActivity> c = main("driver1", "pass11");
        pressStart(c);
        awaitRecord(D1, "status", "ON");
        return c;
    }

    static void pressStart(ActivityController<TaxiActivity> c) throws Exception {
        View notice = c.get().findViewById(R.id.notice_btn);
        awaitShown(notice);
        notice.performClick();
    }

    static void close(ActivityController<? extends Activity> c) {
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loops the main looper until an activity of this class is started; returns its intent. */
    static Intent nextStarted(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    static void awaitShown(final View view) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.isShown();
            }
        });
    }

    static void awaitRecord(final String driverId, final String key, final String value) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return value.equals(record(driverId, key));
            }
        });
    }

    /**
     * Draws the frame that a change on screen asked for. Until it is drawn, the main thread's other messages wait,
     * ButterKnife's re-enabling of taps among them: a second tap before it is dropped.
     */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.call());
    }

    static String record(String driverId, String key) throws Exception {
        JsonElement e = new JsonParser().parse(StandInServer.driverRecord(driverId)).getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
