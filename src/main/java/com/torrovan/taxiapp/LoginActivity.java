/*
 * Runs the driver sign-in screen: it validates typed credentials, sends them through ApiClient,
 * and on a successful TaxiLoginResponseEvent from the Otto bus stores driver, car and fleet
 * details in Shared and MySharedPreferences before opening TaxiActivity in a cleared task. A
 * socket.io listener for "DRVLOGON" offers a second path: when a pushed record carries this
 * device's id, much the same details are stored on the main thread. At creation the activity
 * connects the socket and asks the server for configuration, whose version fields feed an update
 * notice. It also walks through runtime permissions one at a time, each grant result triggering
 * the next request. Bus subscriptions hold from the first onResume until onDestroy, which also
 * saves the typed username and removes the socket listener.
 */
package com.torrovan.taxiapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.event.LoadConfigurationEvent;
import com.torrovan.taxiapp.event.TaxiLoginResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.GetAllGarage;
import com.torrovan.taxiapp.service.model.LoadConfigParam;
import com.torrovan.taxiapp.service.model.LoginDataStatus;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.DialogUtils;
import com.torrovan.taxiapp.utility.Manage;
import com.torrovan.taxiapp.utility.MySharedPreferences;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class LoginActivity extends AppCompatActivity {
    private static long back_pressed;
    private Context context;

    @BindView(R.id.app_version)
    TextView appVersion;

    @Nullable
    @BindView(R.id.login_username)
    EditText userName;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.imgBtnVisiblePassword)
    ImageButton imgShowPass;
    /**
     * True while the password is masked; showPass flips it on each tap and swaps the eye icon and
     * transformation method to match.
     */
    private boolean isCheckVisiblePass = true;

    @BindView(R.id.login_section)
    LinearLayout login_section;

    private Timer statusTimer;
    private TimerTask timer;
    /**
     * Request codes passed with each permission request; onRequestPermissionsResult does not
     * branch on them, it re-runs the whole check chain whatever the code.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private final int REQUEST_CODE_COARSE_PERMISSIONS = 2;
    private final int REQUEST_CODE_CAMERA_PERMISSIONS = 3;
    private final int REQUEST_CODE_READ_EXTERNAL_PERMISSIONS = 4;
    private final int REQUEST_CODE_WRITEL_EXTERNAL_PERMISSIONS = 5;
    private final int REQUEST_CODE_PHONE_CALL_PERMISSIONS = 6;
    private final int REQUEST_CODE_READ_PHONE_STATE_PERMISSIONS = 7;
    ApiClient apiClient;

    /**
     * Bound to the main looper so the socket callback, which arrives on the socket client's
     * thread, can hand storage and view work back to the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Server-reported version strings, filled in by onLoadConfig and handed to Manage for the
     * update notice.
     */
    private String appBeamOKVersion = "";
    private String appversion = "";
    private boolean alertStatus = false;

    private Toast toast = null;

    /**
     * Raised while the location-services dialog is showing and lowered by either of its buttons,
     * so a later pass through requestAccessPermissions does not stack a second dialog.
     */
    private boolean GPSDialogVisible = false;

    private Socket mSocket;
    /**
     * Kept in a field so onDestroy can detach exactly this listener with mSocket.off.
     */
    private Emitter.Listener onDrvLogon;
    {
        // Runs as an instance initializer, before onCreate, so the socket object exists by the
        // time initSocketEventListener and connect use it; a URISyntaxException is swallowed here
        // and leaves mSocket null.
        try {
            mSocket = IO.socket(ApiConstant.getSocketEndpoint());
        }
        catch (URISyntaxException e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so the no-title and
        // fullscreen flags are applied ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        this.context = this;

        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        // Binding has to follow setContentView because ButterKnife looks up the @BindView fields
        // in the inflated layout; every view access below depends on it.
        ButterKnife.bind(this);

        apiClient = new ApiClient(getApplicationContext());
        // The DRVLOGON handler is attached before connect so it is already in place when the
        // connection starts delivering events.
        initSocketEventListener();
        mSocket.connect();

        // The reply is handled by onLoadConfig, which only receives it while this activity is
        // registered on the bus.
        doLoadConfig();

        // A permit-all thread policy switches off StrictMode checks for the UI thread, so blocking
        // work such as the HTTP download in saveImageAndGetURI does not raise
        // NetworkOnMainThreadException when called from it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Marks that the login screen has been reached and publishes this activity through
        // Shared.activity, which onLoadConfig later passes to Manage.
        Shared.saveShowOnlyOnceStatus(getApplicationContext(), "skipToLogin", true);
        Shared.activity = this;

        // Pre-fills the fields from earlier saves: the username is written by onDestroy, the
        // password by either successful login path.
        if (!Shared.loadString("username").isEmpty()) {
            userName.setText(Shared.loadString("username"));
        }
        if (!Shared.loadString("password").isEmpty()) {
            password.setText(Shared.loadString("password"));
        }

        // Runtime permission prompts exist only from Android M; older versions grant them at
        // install, so the request chain is skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAccessPermissions();
        }
        try {
            // The label is built from the package's versionName; a failed lookup is only printed
            // and the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.appVersion.setText(String.format(getString(R.string.text_version), pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Which visibility the login section gets depends only on whether the REST log level
        // constant is NONE.
        if(ApiConstant.DEBUG_LOGLEVEL == RestAdapter.LogLevel.NONE){
            Manage.manageVisility(login_section, true);
        }else{
            Manage.manageVisility(login_section, false);
        }
    }

    /**
     * Registers the DRVLOGON handler: the payload is parsed on the socket thread, and only a
     * record whose device id equals getIMEI for this device is acted on, with all storage and view
     * access posted to mHandler. When getIMEI returns null the equals test is false and nothing is
     * stored. Any cast, parse or null-field failure is printed and the event dropped.
     */
    private void initSocketEventListener() {
        mSocket.on("DRVLOGON", onDrvLogon = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Gson gson = new GsonBuilder()
                        .create();
                try {
                    final JSONObject data = (JSONObject) args[0];
                    try {
                        // Gson maps the JSON text onto LoginDataStatus by field name; the raw
                        // JSONObject is still needed afterwards because _id is read from it
                        // directly.
                        final LoginDataStatus event = gson.fromJson(String.valueOf(data), LoginDataStatus.class);
                        String IMEI = getIMEI(getApplicationContext());
                        if(event.getDevice_id().equals(IMEI)){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Shared.showLoginAlertDialog(LoginActivity.this, true);
                                    try{
                                        // The taxi id comes from the payload's _id key; if it is
                                        // missing the JSONException is printed and the remaining
                                        // saves still run.
                                        Shared.saveTaxiID(context, (String)data.get("_id"));
                                    }
                                    catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    // Stores whatever is currently typed in the password field,
                                    // under the same key the REST path uses.
                                    Shared.save(LoginActivity.this, "password", password.getText().toString());
                                    // Finds the colour's index in car_colors_array after stripping
                                    // trailing whitespace from each entry, so an entry "Red  "
                                    // matches "Red". There is no break, so the last matching entry
                                    // wins, and no match leaves 0.
                                    String[] spinnerSubs = context.getResources().getStringArray(R.array.car_colors_array);
                                    int colorPosition = 0;
                                    for (int i = 0; i < spinnerSubs.length; i++) {
                                        if (event.getCarcolor().equals(spinnerSubs[i].replaceAll("\\s+$", ""))) {
                                            colorPosition = i;
                                        }
                                    }
                                    String carColorOther = "";
                                    // Index 0 doubles as "not found", so both an unmatched colour
                                    // and a match on entry 0 are stored as index 14, with the
                                    // original text kept in carColorOther.
                                    if (colorPosition == 0) {
                                        colorPosition = 14;
                                        carColorOther = event.getCarcolor();
                                    }
                                    Shared.save(context, "trimcarplate", event.getCarplate());
                                    Shared.saveTaxiToTaxiOK(context, event.getPrefixcarplate(), event.getCarplate(), event.getCarprovince(), event.getCitizenid());
                                    // Unlike the REST path, this stores the event's own username,
                                    // an empty string in the password slot and the id from
                                    // getTaxiID; each Y/N flag goes through getBoolean, so any
                                    // value other than "Y" becomes false.
                                    Shared.saveTaxiDetails(context,
                                            event.getUsername(),
                                            "",
                                            event.getCitizenid(),
                                            "",
                                            event.getFname(),
                                            event.getLname(),
                                            event.getTaxiID(),
                                            event.getPhone(),
                                            getBoolean(event.getAllowpsgcontact()),
                                            event.getCarplate(), event.getPrefixcarplate(),
                                            event.getCarplate_formal(),
                                            event.getAddress(),
                                            event.getProvince(),
                                            event.getDistrict(),
                                            event.getTambon(),
                                            event.getZipcode(),
                                            event.getCartype(),
                                            colorPosition,
                                            carColorOther,
                                            getBoolean(event.getOutbound()),
                                            getBoolean(event.getCarryon()),
                                            getBoolean(event.getEnglish()), false);

                                    // Fleet credentials and fleet id go to MySharedPreferences, a
                                    // separate store from the Shared keys written above.
                                    MySharedPreferences.addKeyBasicAuth(LoginActivity.this, event.getFleet_auth());
                                    MySharedPreferences.addSharePreferences(LoginActivity.this,
                                            MySharedPreferences.KEY_FLEET_ID, event.getFleet_id());

                                    Gson gson = new Gson();
                                    // Only the group id and group name are copied into a fresh
                                    // GetAllGarage before it is serialized as garageObject.
                                    GetAllGarage getAllGarage = new GetAllGarage();
                                    getAllGarage.setCgroup(event.getCgroup());
                                    getAllGarage.setCgroupname(event.getCgroupname());
                                    Shared.save(context, "garageObject", gson.toJson(getAllGarage));

                                    // The whole parsed event is kept as JSON under loginObject,
                                    // whereas the REST path stores only the result's data object
                                    // under that key.
                                    Shared.save(context, "loginObject", gson.toJson(event));
                                }
                            });
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the configuration request from this device's id, the app version, a fixed platform
     * name and the device model, then hands it to ApiClient; the answer comes back over the bus as
     * LoadConfigurationEvent.
     */
    private void doLoadConfig(){
        LoadConfigParam param = new LoadConfigParam();
        param.setDevice_id(getIMEI(this));
        param.setVersion(Manage.getVersion(this));
        param.setPlatform("ANDROID");
        param.setModel(Manage.getDeviceName());
        apiClient.doLoadConfiguration(param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lets the @Subscribe methods below receive login and configuration events;
        // it is undone only in onDestroy.
        BusProvider.getInstance().register(this);
        Log.i("connection_start", " OnResume");
    }

    /**
     * Shows a dialog only when both the GPS and network providers are off; a provider query that
     * throws counts as off. The positive button opens the system location settings.
     */
    private void checkLocationProviderAvailable() {
        LocationManager lm = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getResources().getString(R.string.text_please_open_location_service));
            dialog.setPositiveButton(getResources().getString(R.string.text_please_open_location_service2), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                    GPSDialogVisible = false;
                }
            });
            dialog.setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    GPSDialogVisible = false;
                }
            });
            dialog.show();
            // The flag is raised after show so requestAccessPermissions sees it on its next pass.
            GPSDialogVisible = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("connection_start", " onPause");
    }

    /**
     * Asks for at most one missing permission per call, in the fixed order fine location, coarse
     * location, camera, read storage, write storage, phone call, phone state, contacts.
     * onRequestPermissionsResult calls back in here, so each grant moves the chain to the next
     * gap: granting fine location leads straight to the coarse-location request. The
     * location-services check runs only in the last branch, when every earlier permission is held
     * and contacts is not.
     */
    public void requestAccessPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestFineLocationPermission();
        }
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestCoarseLocationPermission();
        }
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestReadExternalStoragePermission();
        }
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestWriteExternalStoragePermission();
        }
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPhoneCallPermission();
        }
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        }
        else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestReadContactsPermission();
            if(!GPSDialogVisible){
                checkLocationProviderAvailable();
            }
        }
    }

    /**
     * All the request helpers follow this pattern: when Android says a rationale is due because
     * the user refused before, an explanation alert comes first and the request is made only from
     * its OK callback; otherwise the system prompt appears at once.
     */
    private void requestFineLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_ASK_PERMISSIONS);
                }
            });

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    private void requestCoarseLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CODE_COARSE_PERMISSIONS);
                }
            });

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_COARSE_PERMISSIONS);
        }
    }

    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

            DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_CAMERA_PERMISSIONS);
                }
            });

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA_PERMISSIONS);
        }
    }

    private void requestReadExternalStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_CODE_READ_EXTERNAL_PERMISSIONS);
                }
            });

        } else {

            ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_READ_EXTERNAL_PERMISSIONS);
        }
    }

    private void requestWriteExternalStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

        DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
            @Override
            public void onOK() {
                ActivityCompat.requestPermissions(LoginActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_WRITEL_EXTERNAL_PERMISSIONS);
                }
            });

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_WRITEL_EXTERNAL_PERMISSIONS);
        }
    }

    private void requestPhoneCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {

            DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CODE_PHONE_CALL_PERMISSIONS);
                }
            });

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_PHONE_CALL_PERMISSIONS);
        }
    }

    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

            DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_CODE_READ_PHONE_STATE_PERMISSIONS);
                }
            });

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_CODE_READ_PHONE_STATE_PERMISSIONS);
        }
    }

    private void requestReadContactsPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

            DialogUtils.showAlert(this, getString(R.string.permission_required), getString(R.string.permission_must_be_granted), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            REQUEST_CODE_READ_PHONE_STATE_PERMISSIONS);
                }
            });

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CODE_READ_PHONE_STATE_PERMISSIONS);
        }
    }

    /**
     * By precedence the test reads: at least one permission, and either the first was granted or a
     * rationale should now be shown. Both cases re-run requestAccessPermissions, so a plain denial
     * asks for the same permission again, this time behind the explanation alert. A denial with
     * "don't ask again" satisfies neither, which ends the chain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length > 0 && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(permissions[0]))) {
            requestAccessPermissions();
        }
    }

    /**
     * Returns the telephony device id, or ANDROID_ID when that is null; an exception from either
     * lookup is printed and null is returned. doLoadConfig and doLogin send this value and the
     * socket handler compares against it.
     */
    public static String getIMEI(Context context) {
        String IMEI = null;
        try {
            IMEI = ((TelephonyManager) context.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            if (IMEI ==null){
                IMEI = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            System.out.println("[DEBUG] get IMEI [ERROR]>>" + e.getMessage());
        }
        return IMEI;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Shared.save(LoginActivity.this, "username", userName.getText().toString());
        if (statusTimer != null) statusTimer.cancel();
        // Detaches this activity's DRVLOGON listener so the socket stops calling into a destroyed
        // activity; the connection itself is not closed here.
        mSocket.off("DRVLOGON", onDrvLogon);
        BusProvider.getInstance().unregister(this);
    }

    @OnClick(R.id.password_forget)
    public void forgotPass() {
        // Both navigation buttons do nothing, and show no message, when Utility reports no
        // network.
        if (Utility.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            intent.setClass(context, ForgotPasswordActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.regiter_btn)
    public void goToRegister() {
        if (Utility.isNetworkAvailable(this)) {
            Intent intent = new Intent();
            intent.setClass(context, RegisterTaxiActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.imgBtnVisiblePassword)
    public void showPass() {
        if (isCheckVisiblePass){
            isCheckVisiblePass = false;
            imgShowPass.setImageResource(R.drawable.icon_close_eye);
            // HideReturnsTransformationMethod shows the typed characters and
            // PasswordTransformationMethod masks them again.
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            isCheckVisiblePass = true;
            imgShowPass.setImageResource(R.drawable.icon_eye);
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    //Start Login
    @OnClick(R.id.login_btn)
    public void doLogin() {
        // Checks run in order and stop at the first failure, flagging that field: empty username,
        // username with characters outside letters, digits, underscore and dot ("taxi.01" passes,
        // "taxi 01" fails), empty password, then a password under six characters.
        if (Utility.isNetworkAvailable(this)) {
                Pattern pattern = Pattern.compile("^[A-Za-z0-9_.]+$");
                String username = userName.getText().toString();
                // This local shadows the password field, so the EditText is reached through
                // this.password below.
                String password = this.password.getText().toString();
                Matcher matcher = pattern.matcher(username);

                if(username.isEmpty()){
                    userName.setError(getString(R.string.text_please_type_in_username));
                    userName.requestFocus();
                } else if (!matcher.matches()){
                    userName.setError(getString(R.string.text_english_or_number));
                    userName.requestFocus();
                } else if(password.isEmpty()){
                    this.password.setError(getString(R.string.text_please_type_in_password));
                    this.password.requestFocus();
                } else if(password.length() < 6){
                    this.password.setError(getString(R.string.dialog_alert_password));
                    this.password.requestFocus();
                } else {

                    // The dialog opened here is closed by Shared.dismissDialog on both outcomes in
                    // onLoginResponseEvent.
                    Shared.showDialogBalance(this, 3);

                    // The request carries the device id, the typed username and the password; the
                    // answer arrives as a TaxiLoginResponseEvent.
                    final Taxi param = new Taxi(getIMEI(this));
                    param.setDevice_id(getIMEI(this));
                    param.setUsername(userName.getText().toString());
                    param.setPassword(password);
                    apiClient.doTaxiLogin(this, param);
                }
            }
    }

    /**
     * A false status skips all storage, closes the waiting dialog and shows the server's message.
     * On success the colour index is resolved as in the socket path, then driver, car, fleet and
     * token data are stored before TaxiActivity opens.
     */
    @Subscribe
    public void onLoginResponseEvent(final TaxiLoginResponseEvent event) {
        if (event.getResult().isStatus() && this instanceof LoginActivity) {
            String[] spinnerSubs = getResources().getStringArray(R.array.car_colors_array);
            int colorPosition = 0;
            for (int i = 0; i < spinnerSubs.length; i++) {
                if (event.getResult().getCarcolor().equals(spinnerSubs[i].replaceAll("\\s+$", ""))) {
                    colorPosition = i;
                }
            }
            if (event.getResult().isStatus()) {
                String carColorOther = "";
                if (colorPosition == 0) {
                    colorPosition = 14;
                    carColorOther = event.getResult().getCarcolor();
                }
                // Here the stored taxi id comes from getTaxiID while the details record receives
                // getTaxiDriverID, and the typed credentials, not values from the server, are
                // saved.
                Shared.saveTaxiID(getApplicationContext(), event.getResult().getTaxiID());
                Shared.save(LoginActivity.this, "trimcarplate", event.getResult().getCarplate());
                Shared.save(LoginActivity.this, "password", password.getText().toString());
                Shared.saveTaxiToTaxiOK(getApplicationContext(), event.getResult().getPrefixCarplate(), event.getResult().getCarplate(), event.getResult().getCarProvince(), event.getResult().getCitizenid());
                Shared.saveTaxiDetails(getApplicationContext(),
                        userName.getText().toString(),
                        password.getText().toString(),
                        event.getResult().getCitizenid(),
                        "",
                        event.getResult().getFname(),
                        event.getResult().getLname(),
                        event.getResult().getTaxiDriverID(),
                        event.getResult().getPhone(),
                        getBoolean(event.getResult().getAllowpsgcontact()),
                        event.getResult().getCarplate(),
                        event.getResult().getPrefixCarplate(),
                        event.getResult().getCarplate_formal(),
                        event.getResult().getAddress(),
                        event.getResult().getProvince(),
                        event.getResult().getDistrict(),
                        event.getResult().getTambon(),
                        event.getResult().getZipcode(),
                        event.getResult().getCartype(),
                        colorPosition,
                        carColorOther,
                        getBoolean(event.getResult().getOutbound()),
                        getBoolean(event.getResult().getCarryon()),
                        getBoolean(event.getResult().getEnglish()), false);

                MySharedPreferences.addKeyBasicAuth(LoginActivity.this, event.getResult().getFleetAuth());
                MySharedPreferences.addSharePreferences(LoginActivity.this, MySharedPreferences.KEY_FLEET_ID, event.getResult().getFleetId());
                // Only this path stores the server token; the socket path writes none.
                Shared.save(this, "token", event.getResult().getMyToken());

                Gson gson = new Gson();
                GetAllGarage getAllGarage = new GetAllGarage();
                getAllGarage.setCgroup(event.getResult().getCgroup());
                getAllGarage.setCgroupname(event.getResult().getCgroupname());
                Shared.save(this, "garageObject", gson.toJson(getAllGarage));
                Shared.save(this, "loginObject", gson.toJson(event.getResult().getData()));

                Shared.saveShowOnlyOnceStatus(getApplicationContext(), "userIntroduction", true);
                Shared.dismissDialog();

                Intent intent = new Intent();
                // NEW_TASK together with CLEAR_TASK drops this login screen from the back stack,
                // so Back in TaxiActivity does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(getApplicationContext(), TaxiActivity.class);
                startActivity(intent);
            }
        } else {
            Shared.dismissDialog();
            Shared.showDialog(this, "", event.getResult().getMsg(), false, false, "", null);
        }
    }

    /**
     * Reads the two version strings from the response's data object and passes them to Manage. A
     * missing key makes Gson's get return null, the resulting exception is caught, and no notice
     * is shown; a reply without data is ignored.
     */
    @Subscribe
    public void onLoadConfig(LoadConfigurationEvent event) throws JSONException {
        JsonObject response = event.getResult();
        if(response.has("data")){
            JsonObject dataObject = response.getAsJsonObject("data");
            try{
                appBeamOKVersion = dataObject.get("beamOKappversion").getAsString();
                appversion = dataObject.get("appversion").getAsString();
                Manage.mMamageShowNotificationUpdate(Shared.activity, appBeamOKVersion, appversion);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the server's flag strings: exactly "Y" is true, anything else, including "y" or "", is
     * false; a null input throws NullPointerException.
     */
    private boolean getBoolean(String input) {
        return input.equals("Y");
    }

    /**
     * Downloads the driver image named by imageURL from the image endpoint, writes it as a PNG
     * into a TEMPTaxiBeam folder and returns its file URI string. It returns null when the
     * download or decode yields no bitmap or the file cannot be opened. The HTTP request blocks
     * the calling thread.
     */
    public String saveImageAndGetURI(final String imageURL) {
        URL url;
        Bitmap bitmap = null;

        try {
            url = new URL(ApiConstant.getImageEndpoint() + "/image/driver/" + imageURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) return null;

        // Primary external storage is tried first; if its folder cannot be created, the path
        // switches to the directory named by the SECONDARY_STORAGE environment variable.
        String path = Environment.getExternalStorageDirectory().toString();
        OutputStream fOut = null;
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                "TEMPTaxiBeam");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("TEMPTaxiBeam", "failed to create directory");
                path = System.getenv("SECONDARY_STORAGE");
                File secondMediaStorageDir = new File(System.getenv("SECONDARY_STORAGE"),
                        "TEMPTaxiBeam");
                if (!secondMediaStorageDir.exists()) {
                    if (!secondMediaStorageDir.mkdirs()) {
                        Log.d("TEMPTaxiBeam", "failed to create second directory");
                        // The alert closes the activity only once OK is tapped; the method does
                        // not wait for it and carries on to open the file, returning null if that
                        // fails.
                        DialogUtils.showAlert(this, "", getString(R.string.dialog_alert_external_storage), new DialogUtils.OKListener() {
                            @Override
                            public void onOK() {
                                finish();
                            }
                        });
                    }
                }
            }
        }
        // A millisecond timestamp names the file, so calls made in different milliseconds write
        // separate PNGs instead of overwriting one.
        File file = new File(path, "TEMPTaxiBeam/" + System.currentTimeMillis() + ".png");
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Uri.fromFile yields a file: scheme string pointing at the written image.
        return Uri.fromFile(file).toString();
    }

    /**
     * Back asks for confirmation instead of finishing the activity. Confirming starts the home
     * screen with a new-task flag, which sends the app to the background while this activity stays
     * alive; the negative button only closes the dialog.
     */
    @Override public void onBackPressed(){
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(this.context.getResources().getString(R.string.app_name))
                .setMessage("คุณต้องการออกจากแอปหรือไม่?")
                .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("ไม่", null).show();
    }
}
