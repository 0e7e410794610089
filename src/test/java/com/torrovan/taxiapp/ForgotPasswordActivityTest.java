package com.torrovan.taxiapp;

import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.model.LoginDataStatus;
import com.torrovan.taxiapp.utility.Shared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torrovan.taxiapp.AccountTestSupport.await;
import static com.torrovan.taxiapp.AccountTestSupport.awaitStarted;
import static com.torrovan.taxiapp.AccountTestSupport.tap;
import static com.torrovan.taxiapp.AccountTestSupport.type;
import static com.torrovan.taxiapp.AccountTestSupport.latestDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Forgot password: citizen id → OTP by SMS; username, OTP and the new password twice → logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private static final String DRIVER1 = "5a0000000000000000000001";

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.freshServerAndDevice();
    }

    @After
    public void tearDown() {
        AccountTestSupport.closeAll();
    }

    @Test
    public void otpThenNewPasswordLogsIn() throws Exception {
        final ForgotPasswordActivity screen = AccountTestSupport.open(ForgotPasswordActivity.class, null);
        type(screen, R.id.citizen_id, "1100000000008");
        tap(screen, R.id.request_btn);
        // The request is answered asynchronously, so the test waits for the login section to
        // appear instead of checking at once.
        await(() -> screen.findViewById(R.id.login_section).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.request_section).getVisibility());
        // The OTP is read straight from driver1's record on the server, since the SMS never
        // reaches the test.
        String otp = new JsonParser().parse(StandInServer.driverRecord(DRIVER1)).getAsJsonObject().get("otp").getAsString();

        type(screen, R.id.login_username, "driver1");
        // One more than the real OTP, wrapped at 10000 and zero-padded to four digits, always
        // differs from it: 0412 gives 0413 and 9999 gives 0000.
        type(screen, R.id.otp, String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        type(screen, R.id.password, "newpass1");
        type(screen, R.id.confirm_password, "newpass1");
        tap(screen, R.id.login_btn);
        // The refusal shows as dialog text while the form stays open, so the right OTP can be
        // retyped in the same fields.
        await(() -> latestDialogText().equals("wrong OTP"));

        type(screen, R.id.otp, otp);
        tap(screen, R.id.login_btn);
        awaitStarted(TaxiActivity.class);
        assertFalse(Shared.loadString("token").isEmpty());
        assertEquals("face_driver1.png", new Gson().fromJson(Shared.loadString("loginObject"), LoginDataStatus.class).getImgface());
        SharedPreferences details = screen.getSharedPreferences("taxiDetails", 0);
        // The car details come from the server's answer and are saved into the taxiDetails
        // preferences by this login.
        assertEquals(14, details.getInt("car_color", 0));
        assertEquals("Yellow", details.getString("car_color_other", ""));
        assertEquals("1กข-1234", details.getString("carplateformal", ""));
        /* the new password is not kept on the device */
        assertEquals("", details.getString("password", null));

        /* the new password, through the login form */
        LoginActivity login = AccountTestSupport.open(LoginActivity.class, null);
        // Logging in with the new password shows that the server's record changed, not only the
        // device's.
        type(login, R.id.login_username, "driver1");
        type(login, R.id.password, "newpass1");
        tap(login, R.id.login_btn);
        awaitStarted(TaxiActivity.class);
    }
}
