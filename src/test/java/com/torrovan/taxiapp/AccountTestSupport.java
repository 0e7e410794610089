package com.torrovan.taxiapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.utility.Shared;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account-job tests share: a freshly seeded stand-in, this device's id, and waiting for answers. */
final class AccountTestSupport {

    static final String DEVICE = "358240051111110";

    /** The screens a test opened: the bus is app-wide, so they are destroyed after it (unregistering them). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private AccountTestSupport() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    static void closeAll() {
        for (ActivityController<?> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    static void freshServerAndDevice() throws Exception {
        Driver.closeAll();
        ShadowChoreographer.setPaused(false);
        Driver.sound();
        StandInServer.stop();
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        /* Shared reads through the last Context it was handed: this test's application, not an earlier test's */
        Shared.loadShowOnlyOnceStatus(app, "userIntroduction");
    }

    /** Idles the main looper (where Retrofit and the socket handlers deliver) until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static Intent awaitStarted(final Class<?> screen) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** The text of the latest DialogPlus message (its dialong_desc), or "" when none is showing. */
    static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView desc = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialong_desc);
        return desc == null ? "" : desc.getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
