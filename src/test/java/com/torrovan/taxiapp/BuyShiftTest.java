package com.torrovan.taxiapp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.model.CreditAndRoundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A driver with no round buys one from the round-over snackbar of the main screen, once the wallet holds its price. */
@RunWith(RobolectricTestRunner.class)
public class BuyShiftTest extends ScreenTest {

    private static final String D2 = "5a0000000000000000000002";

    /** The last start of the credit alarm that the main screen asked the background service for. */
    private static Intent awaitAlarmStart() throws Exception {
        Intent[] found = new Intent[1];
        Driver.await(() -> {
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) if (s.hasExtra("creditAndRoundInfo")) found[0] = s;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs that alarm, which says at once that the round is over, taps the snackbar's offer; returns the dialog that answers. */
    private static Dialog buyFromTheSnackbar() throws Exception {
        ServiceController<TaxiBackgroundService> alarm = Robolectric.buildService(TaxiBackgroundService.class, awaitAlarmStart()).create().startCommand(0, 1);
        Driver.await(() -> TaxiActivity.creditSnackbar != null && TaxiActivity.creditSnackbar.isShown());
        TaxiActivity.creditSnackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        Driver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn) != null
                && ShadowDialog.getLatestDialog().isShowing());
        alarm.destroy();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRoundIsBoughtFromTheWalletOrRefused() throws Exception {
        ActivityController<TaxiActivity> c = Driver.main("driver2", "pass22");
        Dialog failure = buyFromTheSnackbar();
        assertEquals("not enough credit", ((TextView) failure.findViewById(R.id.failMessage)).getText().toString());
        failure.findViewById(R.id.closeBtn).performClick();
        Driver.close(c);

        c = Driver.main("driver2", "pass22");
        /* the back office tops the wallet up (driver1 has a round already) */
        StandInServer.addCredit(D2, 390);
        Dialog summary = buyFromTheSnackbar();
        assertEquals("300", Driver.record(D2, "wallet"));
        assertEquals(c.get().getString(R.string.wallet_balance_template, "300.0"), ((TextView) summary.findViewById(R.id.wallet_balance_tmp)).getText().toString());
        /* the alarm restarts for the new round */
        assertEquals(Driver.record(D2, "shift_end"), String.valueOf(((CreditAndRoundInfo) awaitAlarmStart().getSerializableExtra("creditAndRoundInfo")).getShift_end()));
        summary.findViewById(R.id.closeBtn).performClick();
        Driver.close(c);
    }
}
