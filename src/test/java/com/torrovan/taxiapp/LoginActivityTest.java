package com.torrovan.taxiapp;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.torrovan.standin.StandInServer;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.LoginDataStatus;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.DialogNotificationUpdateApp;
import com.torrovan.taxiapp.utility.DialogPlus_Login;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static com.torrovan.taxiapp.AccountTestSupport.await;
import static com.torrovan.taxiapp.AccountTestSupport.awaitStarted;
import static com.torrovan.taxiapp.AccountTestSupport.latestDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in: the field checks, the server refusing a wrong password, a right one opening TaxiActivity; the back office's DRVLOGON. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String DRIVER1 = "5a0000000000000000000001";
    private static final String NEWBIE = "5a0000000000000000000003";

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.freshServerAndDevice();
    }

    @After
    public void tearDown() {
        AccountTestSupport.closeAll();
    }

    /**
     * Sets both fields, taps login and drains the main looper once. That is enough for the local
     * field checks, but the server's answers still need an await.
     */
    private static void loginWith(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fieldChecksWrongPasswordThenLogin() throws Exception {
        LoginActivity login = AccountTestSupport.open(LoginActivity.class, null);
        EditText user = login.findViewById(R.id.login_username);
        EditText pass = login.findViewById(R.id.password);

        // Each call fails a different check with no request made: an empty username, a username in
        // Thai script rather than English letters or digits, an empty password, and the short
        // password "pass" failing the password rule.
        loginWith(login, "", "pass11");
        assertEquals(login.getString(R.string.text_please_type_in_username), user.getError().toString());
        loginWith(login, "สมชาย", "pass11");
        assertEquals(login.getString(R.string.text_english_or_number), user.getError().toString());
        loginWith(login, "driver1", "");
        assertEquals(login.getString(R.string.text_please_type_in_password), pass.getError().toString());
        loginWith(login, "driver1", "pass");
        assertEquals(login.getString(R.string.dialog_alert_password), pass.getError().toString());

        // This password passes every local check, so the request reaches the server and its
        // refusal comes back as a dialog.
        loginWith(login, "driver1", "wrongpass1");
        await(() -> latestDialogText().equals("wrong username or password"));
        // Dialogs are matched by their title text, and any loading box opened for the request must
        // already be dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.dialong_title);
            if (title != null && title.getText().toString().equals(login.getString(R.string.text_loading))) {
                assertFalse("the loading box is closed on a refusal", d.isShowing());
            }
        }

        loginWith(login, "driver1", "pass11");
        awaitStarted(TaxiActivity.class);
        // A successful login leaves the token, taxi id, car plate, face image name and fleet id
        // stored on the device.
        assertFalse(Shared.loadString("token").isEmpty());
        assertEquals(DRIVER1, Shared.loadTaxiID(login));
        assertEquals("1กข-1234", Shared.loadTaxiValues(login, "carplateformal"));
        assertEquals("face_driver1.png", new Gson().fromJson(Shared.loadString("loginObject"), LoginDataStatus.class).getImgface());
        assertEquals("FLEET01", MySharedPreferences.getSharePreferences(login, MySharedPreferences.KEY_FLEET_ID));
        /* the driver's national ID stays out of the system log (the REST client's own debug log aside) */
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!item.tag.equals("Retrofit")) assertFalse(item.msg, item.msg.contains("1100000000008"));
        }

        // DashboardActivity, opened once a login exists, forwards straight to TaxiActivity.
        AccountTestSupport.open(DashboardActivity.class, null);
        awaitStarted(TaxiActivity.class);
    }

    @Test
    public void newerServerVersionAsksForTheUpdate() throws Exception {
        // With the server reporting 1.3.0, a version the app treats as newer, opening the login
        // screen brings up DialogNotificationUpdateApp.
        StandInServer.setAppVersion("1.3.0");
        AccountTestSupport.open(LoginActivity.class, null);
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogNotificationUpdateApp);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        /* a second login screen asks again while the prompt shows (the first screen hears its answer too): the new prompt stays up */
        Dialog first = ShadowDialog.getLatestDialog();
        LoginActivity again = AccountTestSupport.open(LoginActivity.class, null);
        // The second screen's request produces a new dialog object. After the looper is drained,
        // that prompt must still show and the second screen must not be finishing, even though the
        // first screen handles the same answer.
        await(() -> ShadowDialog.getLatestDialog() != first);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void backOfficeApprovalForThisDeviceLogsIn() throws Exception {
        // Registers this device for the newbie account through ApiClient.doTaxiLogin. The wait
        // ends once the server's NEWBIE record contains the device id.
        Taxi taxi = new Taxi(AccountTestSupport.DEVICE);
        taxi.setDevice_id(AccountTestSupport.DEVICE);
        taxi.setUsername("newbie");
        taxi.setPassword("pass33");
        new ApiClient(RuntimeEnvironment.getApplication()).doTaxiLogin(null, taxi);
        await(() -> StandInServer.driverRecord(NEWBIE).contains(AccountTestSupport.DEVICE));

        /* a login screen that was closed leaves no listener on the one socket all screens share */
        Socket shared = IO.socket(ApiConstant.getSocketEndpoint());
        // The DRVLOGON listeners are counted before an untracked login screen is created and fully
        // destroyed. An unchanged count means destroy removes every listener that create added.
        int listening = shared.listeners("DRVLOGON").size();
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        assertEquals(listening, shared.listeners("DRVLOGON").size());

        LoginActivity login = AccountTestSupport.open(LoginActivity.class, null);
        // mSocket is private, so reflection reads it. The approval has to wait for a connected
        // socket, or the DRVLOGON event could be sent before anyone listens.
        Field socket = LoginActivity.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        await(() -> ((Socket) socket.get(login)).connected());
        // Approving NEWBIE on the server sends DRVLOGON. The screen then saves the driver's id and
        // details and shows DialogPlus_Login.
        StandInServer.approveDriver(NEWBIE);
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogPlus_Login);
        assertEquals(NEWBIE, Shared.loadTaxiID(login));
        assertEquals("Anan", Shared.loadTaxiValues(login, "taxifname"));
        // Closing the welcome dialog goes on to TaxiActivity and records the user introduction as
        // already shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).performClick();
        awaitStarted(TaxiActivity.class);
        assertTrue(Shared.loadShowOnlyOnceStatus(login, "userIntroduction"));
    }
}
