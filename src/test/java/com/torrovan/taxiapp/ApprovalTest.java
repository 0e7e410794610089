package com.torrovan.taxiapp;

import android.content.Intent;
import android.view.View;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.utility.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Waiting for the back office: pending, approved, disapproved; an inactive account and its way back. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest extends ScreenTest {

    @Test
    public void pendingThenApprovedShowsTheNotice() throws Exception {
        ActivityController<TaxiActivity> c = Driver.main("newbie", "pass33");
        View pending = c.get().findViewById(R.id.active_status_pending_layout);
        Driver.awaitShown(pending);
        View notice = c.get().findViewById(R.id.notice_btn);
        Driver.await(() -> !notice.isShown());
        StandInServer.approveDriver(Driver.D3);
        Driver.awaitShown(notice);
        assertFalse(pending.isShown());
        Driver.close(c);
    }

    @Test
    public void disapprovedOpensRegistrationWithTheServersReason() throws Exception {
        ActivityController<TaxiActivity> c = Driver.main("newbie", "pass33");
        StandInServer.disapproveDriver(Driver.D3);
        Intent register = Driver.nextStarted(RegisterTaxiActivity.class);
        assertTrue(register.getStringExtra("editMsg").startsWith("registration not approved"));
        Driver.close(c);
    }

    @Test
    public void disapprovedOnDutyThenApprovedAgainIsOnDuty() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        /* the status the job poll last answered, as the main screen keeps it */
        String polled = "KEY_CHECK_INTERVAL_GET_STATUS";
        StandInServer.disapproveDriver(Driver.D1);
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
}
