package com.torrovan.taxiapp;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.utility.DialogAlertCredit;
import com.torrovan.taxiapp.utility.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Waiting passengers on the list and map tabs, and a job taken and worked through TaxiMapActivity. */
@RunWith(RobolectricTestRunner.class)
public class PassengerJobsTest extends ScreenTest {

    /**
     * Waits until the adapter holds exactly the given number of rows. A count that never matches
     * makes Driver.await fail after its loop.
     */
    private static ListView awaitRows(TaxiActivity a, final int rows) throws Exception {
        final ListView list = a.findViewById(R.id.listview);
        Driver.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    /**
     * Searches the adapter linearly by passenger id and returns the index that performItemClick
     * needs. The test fails if no row matches.
     */
    private static int row(ListView list, String psgId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (psgId.equals(((Passenger) list.getAdapter().getItem(i)).get_id())) return i;
        }
        throw new AssertionError("no row for " + psgId);
    }

    /** The OK button of a dialog shown after the first {@code before} ones (the status spinner may show over it). */
    private static View okOfDialogAfter(int before) throws Exception {
        // A one-element array carries the button out of the lambda, which cannot assign a local
        // variable.
        final View[] ok = new View[1];
        Driver.await(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches from the newest dialog down to index before, so dialogs that were already
            // shown are skipped. For example, with before = 2 and four dialogs shown, indexes 3
            // and then 2 are checked.
            for (int i = shown.size() - 1; i >= before; i--) {
                if (shown.get(i).isShowing() && (ok[0] = shown.get(i).findViewById(R.id.dialong_ok)) != null) return true;
            }
            return false;
        });
        return ok[0];
    }

    /** None of the screens started since is a {@code type}. */
    private static void noneStarted(Class<?> type) {
        // Drains the whole started-activity queue and fails on any intent for the given type. The
        // queue ends up empty either way.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
        }
    }

    private static String psgStatus(String psgId) throws Exception {
        String r = StandInServer.passengerRecord(psgId);
        // A passenger with no record gives null rather than an exception.
        return r == null ? null : new com.google.gson.JsonParser().parse(r).getAsJsonObject().get("status").getAsString();
    }

    @Test
    public void listShowsEveryWaitingPassengerIncludingHotelJobs() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        ListView list = awaitRows(c.get(), 3);
        /* the new jobs' alert wakes the screen for a while, not for good */
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        // Advancing the clock 11 seconds must release the wake lock that the new-jobs alert took.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        assertFalse(wake.isHeld());
        row(list, "p1");
        row(list, "p2");
        row(list, "h1");
        // Adds a fourth passenger close to the taxi's position at Siam. The list must then grow to
        // five with every earlier row kept.
        String added = StandInServer.addWaitingPassenger("Person", 13.7470, 100.5400, "MBK Center", "Lumpini Park", "", 0);
        /* a hotel job farther than all: h1, placed among the nearer ones before it, stays */
        String far = StandInServer.addWaitingPassenger("Hotel", 13.8000, 100.5393, "Chatuchak", "Siam", "", 0);
        list = awaitRows(c.get(), 5);
        row(list, added);
        row(list, far);
        row(list, "h1");
        Driver.close(c);
    }

    @Test
    public void aNewPassengerWhileInTheBackgroundIsNotifiedAndWakesTheScreenAWhile() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        awaitRows(c.get(), 3);
        // Pausing puts the screen in the background before the passenger is added. The alert then
        // starts GetBackToMainActivity and posts a notification.
        c.pause();
        String added = StandInServer.addWaitingPassenger("Person", 13.7470, 100.5400, "MBK Center", "Lumpini Park", "", 0);
        Driver.open(GetBackToMainActivity.class, Driver.nextStarted(GetBackToMainActivity.class));
        PowerManager.WakeLock woke = ShadowPowerManager.getLatestWakeLock();
        NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's channel must exist in the notification manager.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(0).getChannelId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(woke.isHeld());
        /* back: the list goes on showing what comes */
        c.resume();
        row(awaitRows(c.get(), 4), added);
        Driver.close(c);
    }

    @Test
    public void takeJobFromListThenPickUpArriveAndEnd() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        ListView list = awaitRows(c.get(), 3);
        int r = row(list, "p1");
        // Tapping p1's row starts JobDetailActivity. Taking the job there starts TaxiMapActivity
        // and marks p1 ASSIGNED on the server.
        list.performItemClick(list.getChildAt(r), r, r);
        Intent detail = Driver.nextStarted(JobDetailActivity.class);
        JobDetailActivity jd = Driver.open(JobDetailActivity.class, detail).get();
        jd.findViewById(R.id.txt_job).performClick();
        ActivityController<TaxiMapActivity> m = Driver.open(TaxiMapActivity.class,
                Driver.nextStarted(TaxiMapActivity.class));
        Driver.awaitShown(m.get().findViewById(R.id.pickup_btn));
        assertEquals("ASSIGNED", psgStatus("p1"));

        // Pick-up moves p1 to PICK on the server and brings up the arrived button.
        m.get().findViewById(R.id.pickup_btn).performClick();
        Driver.awaitShown(m.get().findViewById(R.id.arrived_btn));
        assertEquals("PICK", psgStatus("p1"));
        // Counting the dialogs already shown lets okOfDialogAfter tap only the end-of-job dialog's
        // OK.
        int before = ShadowDialog.getShownDialogs().size();
        m.get().findViewById(R.id.arrived_btn).performClick();
        // Arriving frees the driver, so the server status returns to ON. Confirming the dialog
        // starts TaxiActivity and finishes the map screen.
        Driver.awaitRecord(Driver.D1, "status", "ON");
        okOfDialogAfter(before).performClick();
        Driver.nextStarted(TaxiActivity.class);
        assertTrue(m.get().isFinishing());
        Driver.close(c);
    }

    @Test
    public void cancelTheTakenJobPutsThePassengerBack() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        ListView list = awaitRows(c.get(), 3);
        int r = row(list, "h1");
        list.performItemClick(list.getChildAt(r), r, r);
        JobDetailActivity jd = Driver.open(JobDetailActivity.class,
                Driver.nextStarted(JobDetailActivity.class)).get();
        jd.findViewById(R.id.txt_job).performClick();
        ActivityController<TaxiMapActivity> m = Driver.open(TaxiMapActivity.class,
                Driver.nextStarted(TaxiMapActivity.class));
        View cancel = m.get().findViewById(R.id.cancel_btn);
        Driver.awaitShown(cancel);
        assertEquals("ASSIGNED", psgStatus("h1"));
        int before = ShadowDialog.getShownDialogs().size();
        // Cancelling asks for confirmation first. Its OK returns h1 to WAITING on the server,
        // which the loop below waits for.
        cancel.performClick();
        okOfDialogAfter(before).performClick();
        Driver.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "WAITING".equals(psgStatus("h1"));
            }
        });
        Driver.close(c);
    }

    /** The map tab: the taxi marker, a pin per passenger; tapping one shows its panel, whose button takes the job. */
    private static void tapPin(TaxiActivity a, String psgId) throws Exception {
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.taxi_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); /* the driver looks at the map for a moment */
        Driver.await(() -> MySharedPreferences.getCheckStatusLayout(a)); /* the first status answer redraws the pins */
        // Waits for a marker for each starting passenger, keyed by id, then calls the chosen
        // marker's onTap directly instead of touching the map view.
        Driver.await(() -> a.passengerMarker.keySet().containsAll(java.util.Arrays.asList("p1", "p2", "h1")));
        assertNotNull(a.currentMarker);
        a.passengerMarker.get(psgId).onTap();
        assertTrue(a.findViewById(R.id.passenger_details_layout).isShown());
    }

    @Test
    public void mapPinShowsItsPanelAndTakesTheJob() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        tapPin(c.get(), "p1");
        // p1's panel shows its pick-up address. Take job then starts TaxiMapActivity with the
        // passenger as JSON in the PASSENGER extra.
        assertEquals("Siam Square", ((TextView) c.get().findViewById(R.id.passenger_address)).getText().toString());
        c.get().findViewById(R.id.take_job).performClick();
        assertTrue(Driver.nextStarted(TaxiMapActivity.class).getStringExtra("PASSENGER").contains("\"_id\":\"p1\""));
        Driver.close(c);
    }

    @Test
    public void lowWalletShowsTheCreditAlertInsteadOfTheJob() throws Exception {
        // driver2 is started without onDuty. Its wallet of 10 is too low for a job, so taking one
        // shows the credit alert and no TaxiMapActivity is started.
        ActivityController<TaxiActivity> c = Driver.main("driver2", "pass22");
        Driver.pressStart(c);
        Driver.await(() -> TaxiActivity.wallet == 10);
        tapPin(c.get(), "p1");
        c.get().findViewById(R.id.take_job).performClick();
        assertTrue(DialogAlertCredit.dialogAlertCredit.isShowing());
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(String.valueOf(i.getComponent()).contains("TaxiMapActivity"));
        }
        Driver.close(c);
    }

    @Test
    public void askTheCallCentreToCancelThenWait() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        tapPin(c.get(), "p1");
        c.get().findViewById(R.id.take_job).performClick();
        ActivityController<TaxiMapActivity> m = Driver.open(TaxiMapActivity.class,
                Driver.nextStarted(TaxiMapActivity.class));
        Driver.awaitShown(m.get().findViewById(R.id.cancel_btn));
        m.get().findViewById(R.id.menu_btn).performClick();
        ExpandableListView menu = m.get().findViewById(R.id.list_slidermenu);
        int about = 0; /* the drawer's one group with children; HelpFragment is its sixth child on this screen */
        while (menu.getExpandableListAdapter().getChildrenCount(about) == 0) about++;
        menu.expandGroup(about);
        // Child 5 of the group with children is looked up once, and its flat position is reused
        // for both clicks.
        int help = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(about, 5));
        menu.performItemClick(null, help, 0);
        Driver.await(() -> m.get().findViewById(R.id.help_choice_1_btn) != null);
        /* opened again over the first, which waits in the back stack: only the one shown answers the request */
        View first = m.get().findViewById(R.id.help_choice_1_btn);
        menu.performItemClick(null, help, 0);
        // The second click adds another help fragment. The wait ends only on a choice button
        // different from the first one, so the tap reaches the fragment that is shown.
        Driver.await(() -> m.get().findViewById(R.id.help_choice_1_btn) != first && m.get().findViewById(R.id.help_choice_1_btn) != null);
        m.get().findViewById(R.id.help_choice_1_btn).performClick();
        // Submitting the latest dialog records cancel_requested on p1 and starts
        // WaitCancelJobActivity once; noneStarted checks that no second start is queued.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        Intent wait = Driver.nextStarted(WaitCancelJobActivity.class);
        ActivityController<WaitCancelJobActivity> w = Driver.open(WaitCancelJobActivity.class, wait);
        noneStarted(WaitCancelJobActivity.class);
        assertNotNull(new com.google.gson.JsonParser().parse(StandInServer.passengerRecord("p1")).getAsJsonObject().get("cancel_requested"));
        TextView left = w.get().findViewById(R.id.txtProgress);
        // The countdown text matches 50 to 59, which shows it has started counting.
        Driver.await(() -> left.getText().toString().matches("5\\d"));
        /* turned: the screen is made anew and counts down alone, then gives its place to the dashboard once */
        w.pause().stop().destroy();
        w = Driver.open(WaitCancelJobActivity.class, wait);
        // A real 63-second sleep outlasts the countdown, which reached at most 59 above. The
        // looper is then drained so the end of the countdown runs.
        Thread.sleep(63000);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one DashboardActivity start is expected. noneStarted fails if the destroyed
        // first screen also started one.
        Driver.nextStarted(DashboardActivity.class);
        assertTrue(w.get().isFinishing());
        noneStarted(DashboardActivity.class);
        Driver.close(c);
    }
}
