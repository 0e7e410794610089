/*
 * Exercises a call-centre job offer on the main screen along three paths that share one setup
 * helper. Each test starts an on-duty main screen. The helper then posts an offer to the server,
 * opens the floating alert activity it launches, and waits until the passenger-call dialog shows
 * its pickup place and a non-empty countdown. The tests then tap accept, tap reject, or have the
 * server withdraw the offer. They check the dialog, the screens started, the wake lock and the
 * records the server keeps, and each test closes its own screens at the end.
 */
package com.torrovan.taxiapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.utility.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A call-centre offer: floating alert, DialogPlusPassengerCall with its countdown; accept, reject, or the call centre takes it back. */
@RunWith(RobolectricTestRunner.class)
public class CallCentreTest extends ScreenTest {

    /**
     * Returns the dialog only once it is showing with a running countdown, so callers may tap its
     * buttons at once. The 40 sent with the offer comes back as the tip that the accept test
     * checks.
     */
    private static Dialog offer(ActivityController<TaxiActivity> c) throws Exception {
        StandInServer.addCallCentreOffer(Driver.D1, "Central World", "Don Mueang Airport", "2 bags", "0891112222", 40);
        Intent alert = Driver.nextStarted(TaxiFloatingAlertActivity.class);
        // An offer must start the floating alert with TAKE_JOB in its classIntance extra.
        assertEquals("TAKE_JOB", alert.getStringExtra("classIntance"));
        Driver.open(TaxiFloatingAlertActivity.class, alert);
        // The alert activity passes its dialog out through this static field of Shared, so the
        // test reads it from there rather than from the latest dialog.
        final Dialog d = Shared.dialogPassengerCall;
        assertTrue(d.isShowing());
        assertEquals("Central World", ((TextView) d.findViewById(R.id.from)).getText().toString());
        final TextView countdown = d.findViewById(R.id.coundown_text);
        // The countdown text fills in after the dialog shows, so it is polled rather than read
        // once.
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return countdown.isShown() && countdown.getText().length() > 0;
            }
        });
        return d;
    }

    @Test
    public void acceptedOfferOpensTheJob() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        Dialog d = offer(c);
        // Accepting must start the job screen flagged as a call-centre job and set the driver's
        // status on the server to ASSIGNED.
        d.findViewById(R.id.dialong_ok).performClick();
        Intent job = Driver.nextStarted(TaxiMapActivity.class);
        assertTrue(job.getBooleanExtra("callcenter", false));
        assertEquals("ASSIGNED", Driver.record(Driver.D1, "status"));
        /* the job screen shows the offer's tip, and no word that another car took the job */
        ActivityController<TaxiMapActivity> m = Driver.open(TaxiMapActivity.class, job);
        TextView tips = m.get().findViewById(R.id.tips);
        // The tip goes through the baht template, so the expected text is built from the same
        // string resource with 40.
        Driver.await(() -> tips.getText().toString().equals(m.get().getString(R.string.text_balance_with_baht, "40")));
        assertFalse(DrawerTestBase.dialogShows(m.get().getString(R.string.job_assigned_to_another)));
        Driver.close(m);
        Driver.close(c);
    }

    @Test
    public void rejectedOfferIsDeclinedAndTheDriverStaysOn() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        /* the waiting passengers listed (their alert woke the screen too), then the offer wakes it; its wake lock goes with the dialog */
        android.widget.ListView list = c.get().findViewById(R.id.listview);
        // Three waiting passengers must be listed before the offer arrives, so the latest wake
        // lock read next belongs to the offer and not to the earlier alert.
        Driver.await(() -> list.getAdapter().getCount() == 3);
        Dialog d = offer(c);
        PowerManager.WakeLock awake = ShadowPowerManager.getLatestWakeLock();
        assertTrue(awake.isHeld());
        // The offer id is read before rejecting, because the decline is then looked up in that
        // passenger's record.
        String psg = Driver.record(Driver.D1, "offer");
        d.findViewById(R.id.dialong_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(awake.isHeld());
        // The decline reaches the server in the background, so the passenger record is polled
        // until its declined_by names this driver.
        Driver.await(() -> StandInServer.passengerRecord(psg).contains("\"declined_by\":\"" + Driver.D1 + "\""));
        // Rejecting leaves the driver's status at ON.
        assertEquals("ON", Driver.record(Driver.D1, "status"));
        Driver.close(c);
    }

    @Test
    public void withdrawnOfferClosesTheDialog() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        final Dialog d = offer(c);
        // The server withdraws the offer that the dialog shows; the app must close the dialog by
        // itself, with no tap.
        StandInServer.withdrawCallCentreOffer(Driver.record(Driver.D1, "offer"));
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return !d.isShowing();
            }
        });
        assertFalse(d.isShowing());
        Driver.close(c);
    }
}
