/*
 * Checks how the taxi screens follow a driver's approval and active state as StandInServer changes
 * it. Driver.main and Driver.onDuty open TaxiActivity for a seeded driver. The server then
 * approves, disapproves, deactivates or activates that driver, and each test waits for a view, for
 * the poll status stored in preferences, or for the next started activity. The InActiveActivity
 * tests read its static statusTimer by reflection to prove that the poll of a replaced or closed
 * screen has been cancelled. One test logs the same account in from a second device id and checks
 * that the refused poll leaves the screen open.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the back office: pending, approved, disapproved; an inactive account and its way back. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest extends ScreenTest {

    @Test
    public void pendingThenApprovedShowsTheNotice() throws Exception {
        ActivityController<TaxiActivity> c = Driver.main("newbie", "pass33");
        View pending = c.get().findViewById(R.id.active_status_pending_layout);
        Driver.awaitShown(pending);
        View notice = c.get().findViewById(R.id.notice_btn);
        // The notice is hidden while approval is pending; this is waited for because the pending
        // status arrives asynchronously.
        Driver.await(() -> !notice.isShown());
        StandInServer.approveDriver(Driver.D3);
        Driver.awaitShown(notice);
        // Approval swaps the pending layout for the notice button.
        assertFalse(pending.isShown());
        Driver.close(c);
    }

    @Test
    public void disapprovedOpensRegistrationWithTheServersReason() throws Exception {
        ActivityController<TaxiActivity> c = Driver.main("newbie", "pass33");
        StandInServer.disapproveDriver(Driver.D3);
        Intent register = Driver.nextStarted(RegisterTaxiActivity.class);
        // The server's reason reaches RegisterTaxiActivity in the editMsg extra; only its
        // beginning is checked.
        assertTrue(register.getStringExtra("editMsg").startsWith("registration not approved"));
        Driver.close(c);
    }

    @Test
    public void disapprovedOnDutyThenApprovedAgainIsOnDuty() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        /* the status the job poll last answered, as the main screen keeps it */
        String polled = "KEY_CHECK_INTERVAL_GET_STATUS";
        StandInServer.disapproveDriver(Driver.D1);
        // Waiting first for DISAPPROVE and then for ON shows that the on-duty poll keeps running
        // through a disapproval and records each answer.
        Driver.await(() -> "DISAPPROVE".equals(MySharedPreferences.getSharePreferences(c.get(), polled)));
        StandInServer.approveDriver(Driver.D1);
        Driver.await(() -> "ON".equals(MySharedPreferences.getSharePreferences(c.get(), polled)));
        Driver.close(c);
    }

    @Test
    public void deactivatedOnDutyGoesInactiveUntilActiveAgain() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        /* the back office's change asks this device for its status at once (DRVGETSTATUS) */
        StandInServer.deactivateDriver(Driver.D1);
        Intent inactive = Driver.nextStarted(InActiveActivity.class);
        ActivityController<InActiveActivity> i = Driver.open(InActiveActivity.class, inactive);
        StandInServer.activateDriver(Driver.D1);
        Driver.nextStarted(DashboardActivity.class);
        i.pause().stop().destroy();
        Driver.close(c);
    }

    /** The inactive screen's status poll: a newer screen's replaces the older one's; closed screens poll and answer no more. */
    @Test
    public void closedInactiveScreensNeitherPollNorAnswer() throws Exception {
        ActivityController<TaxiActivity> c = Driver.main("driver1", "pass11");
        StandInServer.deactivateDriver(Driver.D1);
        // openAnswered returns only after the screen's first status answer is logged, so its poll
        // timer exists by then.
        ActivityController<InActiveActivity> first = openAnswered();
        Timer firstPoll = statusPoll();
        ActivityController<InActiveActivity> second = openAnswered();
        // statusTimer is static, so the second screen replaces it; by then the first screen's
        // timer must already be cancelled.
        assertCancelled(firstPoll);
        Timer secondPoll = statusPoll();
        Driver.close(second);
        assertCancelled(secondPoll);
        Driver.close(first);

        StandInServer.activateDriver(Driver.D1);
        ActivityController<InActiveActivity> third = Driver.open(InActiveActivity.class, null);
        Driver.nextStarted(DashboardActivity.class);
        // Drains the remaining started intents. Any further dashboard start would mean that a
        // closed screen still acted on the activation.
        for (Intent more; (more = shadowOf(third.get().getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse("only the open screen opens the dashboard", DashboardActivity.class.getName().equals(more.getComponent().getClassName()));
        }
        Driver.close(third);
        Driver.close(c);
    }

    /** Logged in on another device meanwhile: the inactive screen's poll is refused, without a status, and the screen stays. */
    @Test
    public void inactiveScreenOutlivesALoginElsewhere() throws Exception {
        Driver.main("driver1", "pass11");
        Driver.closeAll();
        StandInServer.deactivateDriver(Driver.D1);
        // Logging the same username in with another device id moves the server record's device_id;
        // the wait below confirms the move before the inactive screen opens.
        Taxi elsewhere = new Taxi("490154203237518");
        elsewhere.setDevice_id("490154203237518");
        elsewhere.setUsername("driver1");
        elsewhere.setPassword("pass11");
        new ApiClient(RuntimeEnvironment.getApplication()).doTaxiLogin(null, elsewhere);
        Driver.awaitRecord(Driver.D1, "device_id", "490154203237518");
        ActivityController<InActiveActivity> i = Driver.open(InActiveActivity.class, null);
        // The refusal message in the Retrofit log shows that the screen's poll reached the server
        // and was turned away.
        Driver.await(() -> ShadowLog.getLogsForTag("Retrofit").stream().anyMatch(l -> l.msg.contains("logged in on another device")));
        /* the refusal reaches the screen */
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is still open, so a refusal without a status does not close it.
        assertFalse(i.get().isFinishing());
        Driver.close(i);
    }

    /** An inactive screen, once its first status request is answered (the answer is logged). */
    private static ActivityController<InActiveActivity> openAnswered() throws Exception {
        // Counting the answers already logged means that only an answer to this new screen can
        // satisfy the wait.
        int answers = ShadowLog.getLogsForTag("STATUS_RESPONSE").size();
        ActivityController<InActiveActivity> c = Driver.open(InActiveActivity.class, null);
        Driver.await(() -> ShadowLog.getLogsForTag("STATUS_RESPONSE").size() > answers);
        return c;
    }

    /**
     * statusTimer is a static field, which is why get is passed null.
     */
    private static Timer statusPoll() throws Exception {
        Field poll = InActiveActivity.class.getDeclaredField("statusTimer");
        poll.setAccessible(true);
        return (Timer) poll.get(null);
    }

    /**
     * Timer.schedule throws IllegalStateException once the timer is cancelled, so a successful
     * schedule means the poll is still alive and the test fails. The 60 s delay keeps the empty
     * task from running during the test.
     */
    private static void assertCancelled(Timer poll) {
        try {
            poll.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            fail("the poll still runs");
        } catch (IllegalStateException cancelled) {
        }
    }
}
