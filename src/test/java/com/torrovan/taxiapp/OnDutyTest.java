package com.torrovan.taxiapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.utility.DialogPlus;
import com.torrovan.taxiapp.utility.DialogPlusSameCarPlate;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's own jobs: start and go on/off duty, log out, remote log-off, the update prompt, balance banner, sound. */
@RunWith(RobolectricTestRunner.class)
public class OnDutyTest extends ScreenTest {

    @Test
    public void startToggleDutyReturnCarAndLogOut() throws Exception {
        // onDuty logs driver1 in, taps the start notice and waits until the server records status
        // ON.
        ActivityController<TaxiActivity> c = Driver.onDuty();
        TaxiActivity a = c.get();
        /* the passenger list / map tab titles read on the screen's background */
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.taxi_pager_tab)).getChildAt(0)).getChildAt(1);
        assertEquals(a.getString(R.string.text_map_tabs), tab.getText().toString());
        // Luminance runs from 0 to 1, so a gap above 0.5 between the title colour and the
        // background keeps the text readable.
        assertTrue(Math.abs(Color.luminance(tab.getCurrentTextColor()) - Color.luminance(a.getResources().getColor(R.color.screen_bg))) > 0.5);
        View toggle = a.getSupportActionBar().getCustomView().findViewById(R.id.change_status_layout);
        TextView label = a.getSupportActionBar().getCustomView().findViewById(R.id.change_status_text);
        assertEquals(a.getString(R.string.text_available), label.getText().toString());
        /* the toggle holds once the first status poll has confirmed ON */
        Driver.await(() -> MySharedPreferences.getCheckStatusLayout(a));
        // Going off duty shows the off layout and label and moves the server to HOLD. The second
        // tap reverses both and returns the server to ON.
        toggle.performClick();
        assertTrue(a.findViewById(R.id.statusOff_layout).isShown());
        assertEquals(a.getString(R.string.text_take_no_job), label.getText().toString());
        Driver.awaitRecord(Driver.D1, "status", "HOLD");
        toggle.performClick();
        assertFalse(a.findViewById(R.id.statusOff_layout).isShown());
        Driver.awaitRecord(Driver.D1, "status", "ON");

        /* the return-the-car form: send the car, and where */
        assertTrue(a.findViewById(R.id.return_car_layout).isShown());
        // Choosing to send the car focuses the place field, which must be filled before the form
        // is submitted.
        a.findViewById(R.id.send_car_layout).performClick();
        Driver.await(() -> a.findViewById(R.id.return_place).isFocused());
        ((TextView) a.findViewById(R.id.return_place)).setText("Central Garage");
        /* the send choice is drawn before the next tap, as a person sees it first */
        Driver.frame();
        a.findViewById(R.id.return_car_btn).performClick();
        Driver.await(() -> !a.findViewById(R.id.return_car_layout).isShown());
        // The driver's server record must contain the return request exactly as this JSON
        // fragment.
        assertTrue(StandInServer.driverRecord(Driver.D1).contains("{\"carreturn\":\"Y\",\"carreturnwhere\":\"Central Garage\"}"));

        // Logging out sets the server status to OFF, returns to LoginActivity and nulls the static
        // job-poll timer. It also clears the introduction flag, so the notice shows again at the
        // next login.
        a.findViewById(R.id.log_out).performClick();
        Driver.awaitRecord(Driver.D1, "status", "OFF");
        Driver.nextStarted(LoginActivity.class);
        assertNull("job poll stopped", TaxiActivity.getTaxiStatusTimer);
        assertFalse(Shared.loadShowOnlyOnceStatus(a, "userIntroduction"));
        Driver.close(c);
    }

    @Test
    public void carPlateHeldByAnotherDriverShowsTheConflict() throws Exception {
        ActivityController<TaxiActivity> c = Driver.main("driver1", "pass11");
        // Another driver's record gets plate 1234 before driver1 presses start. Starting then
        // shows DialogPlusSameCarPlate with that driver's name.
        StandInServer.setCarPlate("5a0000000000000000000002", "1234");
        Driver.pressStart(c);
        Driver.await(() -> ShadowDialog.getLatestDialog() instanceof DialogPlusSameCarPlate && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Malee Suk", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.taxi_name)).getText().toString());
        /* her number, tapped where the call permission was never granted, opens the dialler */
        ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
        Intent call;
        // Other started activities may be queued ahead of the dial intent, so the loop drains them
        // until it finds an intent with the tel scheme.
        do call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); while (!"tel".equals(call.getScheme()));
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        Driver.close(c);
    }

    @Test
    public void loginOnAnotherDeviceLogsThisOneOff() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        // The forced log-off arrives over the socket, so the socket must be connected before the
        // second login is sent.
        Driver.await(() -> c.get().mSocket.connected());
        // A raw HTTP login for driver1 carrying a different device id, as a second phone would
        // send it.
        HttpURLConnection http = (HttpURLConnection) new URL(StandInServer.url() + "/service/drivercs/Login").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write("{\"username\":\"driver1\",\"password\":\"pass11\",\"device_id\":\"other-phone\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        // This screen goes back to LoginActivity, and the stored user-notice flag is cleared to an
        // empty string.
        Driver.nextStarted(LoginActivity.class);
        assertEquals("", Shared.loadString("USER_NOTICE_ACTIVE"));
        Driver.close(c);
    }

    /** The add-time prompt among the dialogs showing (a status answer's dialog may lie on top of it). */
    private static Dialog addTimePrompt(TaxiActivity a) {
        // Scans every dialog shown so far, not only the latest. It returns the first showing
        // DialogPlus titled with the add-time text, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.dialong_title);
            if (d instanceof DialogPlus && d.isShowing() && a.getString(R.string.text_add_time).equals(title.getText().toString())) return d;
        }
        return null;
    }

    @Test
    public void newerServerVersionAsksForTheUpdate() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        // Raising the server's version while on duty makes a later answer show the update text in
        // one of the showing dialogs.
        StandInServer.setAppVersion("1.3.0");
        Driver.await(() -> DrawerTestBase.dialogShows(c.get().getString(R.string.text_please_update)));
        Driver.close(c);
    }

    @Test
    public void balanceBannerAndSound() throws Exception {
        ActivityController<TaxiActivity> c = Driver.onDuty();
        TaxiActivity a = c.get();
        /* driver1 has no app time left: the status answer shows the banner */
        Driver.awaitShown(a.findViewById(R.id.balance_details));
        /* extend: the add-time prompt charges the credit for more time */
        a.findViewById(R.id.extend_time).performClick();
        // Waits for the prompt and taps its OK. The charge is then confirmed by driver1's wallet
        // on the server dropping below 500.
        Driver.await(() -> addTimePrompt(a) != null);
        addTimePrompt(a).findViewById(R.id.dialong_ok).performClick();
        Driver.await(() -> Integer.parseInt(Driver.record(Driver.D1, "wallet")) < 500);
        Shared.dismissDialog();

        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 1. With sound switched on through the static toggle, playing the alert
        // must raise the music stream to its maximum.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        TaxiActivity.toggleSoundControl.performClick();
        assertTrue(TaxiActivity.isChecked);
        a.playAlertSound();
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        Driver.close(c);
    }
}
