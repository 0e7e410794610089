/*
 * Lets a driver reset a forgotten password in two steps on one screen. The request section takes a
 * citizen ID and asks the server to send an OTP by SMS. When RequestSMSResponseEvent reports
 * success, that section is hidden and the login section is shown, where the username, OTP and new
 * password are checked before ApiClient.doChangePassword is called. ChangePasswordResponseEvent
 * then stores the token, the driver and car profile, and the garage and login objects in shared
 * preferences, and TaxiActivity replaces the whole task. Both server calls first pass
 * isNetworkAvailable, which warns the user when offline.
 */
package com.torrovan.taxiapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrovan.taxiapp.event.ChangePasswordResponseEvent;
import com.torrovan.taxiapp.event.RequestSMSResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.GetAllGarage;
import com.torrovan.taxiapp.service.model.Taxi;
import com.torrovan.taxiapp.utility.DialogUtils;
import com.torrovan.taxiapp.utility.Shared;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends BaseMapActivity {

    /**
     * The bound fields are package-private because ForgotPasswordActivity_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.request_section)
    LinearLayout requestSection;

    @BindView(R.id.request_btn)
    Button requestBtn;

    @BindView(R.id.citizen_id)
    EditText citizenID;

    @BindView(R.id.login_section)
    LinearLayout loginSection;

    @BindView(R.id.new_otp_btn)
    Button requestNewOtp;

    @BindView(R.id.login_username)
    EditText userName;

    @BindView(R.id.otp)
    EditText otp;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.confirm_password)
    EditText confirmPassword;

    @BindView(R.id.login_btn)
    Button loginBtn;

    private ImageView back_btn;

    ApiClient apiClient;
    /**
     * Citizen ID kept from the last valid request so the new-OTP button can resend it without
     * reading the field again.
     */
    String citizenIDText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        initActionBar(R.layout.actionbar_only_back_btn);
        // The skipToLogin show-once flag is set as soon as this screen opens, before any request
        // is made.
        Shared.saveShowOnlyOnceStatus(getApplicationContext(), "skipToLogin", true);

        apiClient = new ApiClient(getApplicationContext());

        back_btn = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        injectView();
    }

    @OnClick(R.id.request_btn)
    public void sendRequest() {
        if (isNetworkAvailable()) {
            // Only a minimum of 13 characters is checked, so a longer ID or one containing
            // non-digits is sent as typed.
            if (citizenID.getText().toString().length() < 13) {
                citizenID.setError(getString(R.string.text_citizen_id_length_err));
                citizenID.requestFocus();
            } else {
                Taxi param = new Taxi(getIMEI(this));
                citizenIDText = citizenID.getText().toString();
                param.setCitizenid(citizenID.getText().toString());
                // The result comes back as RequestSMSResponseEvent, not from this call.
                apiClient.doRequestUserPassword(this, param);
            }
        }
    }

    @OnClick(R.id.new_otp_btn)
    public void sendNewRequest() {
        if (isNetworkAvailable()) {
            Taxi param = new Taxi(getIMEI(this));
            // citizenIDText is null until sendRequest has passed its length check once; after that
            // it holds the last ID sent.
            param.setCitizenid(citizenIDText);
            apiClient.doRequestUserPassword(this, param);
        }
    }

    @OnClick(R.id.login_btn)
    public void doLogin() {
        if (isNetworkAvailable()) {
            // The username may contain only ASCII letters, digits, underscore and dot, and must
            // have at least one character.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9_.]+$");

            String username = userName.getText().toString();
            String password = this.password.getText().toString();
            String confirmPassword = this.confirmPassword.getText().toString();
            Matcher matcher = pattern.matcher(username);

            // The checks run in this order and stop at the first failure, each setting an error
            // and focus on its own field. For example, username taxi.01 with OTP 123 fails at the
            // OTP check even if the passwords also differ.
            if (username.isEmpty()) {
                userName.setError(getString(R.string.text_please_type_in_username));
                userName.requestFocus();
            } else if (!matcher.matches()) {
                userName.setError(getString(R.string.text_english_or_number));
                userName.requestFocus();
            } else if (otp.getText().toString().length() < 4) {
                otp.setError(getString(R.string.text_otp_err));
                otp.requestFocus();
            } else if (password.isEmpty()) {
                this.password.setError(getString(R.string.text_please_type_in_password));
                this.password.requestFocus();
            } else if (password.length() < 6) {
                this.password.setError(getString(R.string.dialog_alert_password));
                this.password.requestFocus();
            } else if (confirmPassword.isEmpty()) {
                this.confirmPassword.setError(getString(R.string.text_please_type_in_password));
                this.confirmPassword.requestFocus();
            } else if (!password.equals(confirmPassword)) {
                // A password mismatch is reported in a dialog rather than as a field error.
                DialogUtils.showAlert(this, "", getResources().getString(R.string.text_password_not_match));
            } else {
                // This dialog stays up until onChangePasswordResponseEvent calls
                // Shared.dismissDialog, whichever way the request ends.
                Shared.showDialogBalance(this, 3);
                Taxi param = new Taxi(getIMEI(this));
                param.setUsername(username);
                param.setOtp_number(otp.getText().toString());
                param.setPassword(password);

                apiClient.doChangePassword(this, param);
            }
        }
    }

    @Subscribe
    public void onRequestSMSResponseEvent(RequestSMSResponseEvent event) {
        // On success the screen switches from the request section to the OTP and new-password
        // section; on failure the server message is shown and the request section stays.
        if (event.getResult().isSuccess()) {
            Shared.showDialog(this, getString(R.string.dialog_sent_sms_request_title), getString(R.string.dialog_sent_sms_request), true, false, "", null);

            requestSection.setVisibility(View.GONE);
            loginSection.setVisibility(View.VISIBLE);

        } else {
            DialogUtils.showAlert(this, "", event.getResult().getMsg());
        }
    }

    @Subscribe
    public void onChangePasswordResponseEvent(ChangePasswordResponseEvent event) {
        if (event.getResult().isStatus()) {
            // The new session token is stored before any profile data.
            Shared.save(this, "token", event.getResult().getMyToken());

            String[] spinnerSubs = getResources().getStringArray(R.array.car_colors_array);
            // Each array entry has its trailing whitespace stripped before it is compared with the
            // server color, and the last matching index wins.
            int colorPosition = 0;
            for (int i = 0; i < spinnerSubs.length; i++) {
                if (event.getResult().getCarcolor().equals(spinnerSubs[i].replaceAll("\\s+$",""))) {
                    colorPosition = i;
                }
            }

            if (event.getResult().isStatus()) {
                String carColorOther = "";
                // Index 0 is treated the same as no match: the position becomes 14 and the raw
                // server value goes into carColorOther. A match at index 5, by contrast, keeps 5
                // with an empty carColorOther.
                if (colorPosition == 0) {
                    colorPosition = 14;
                    carColorOther = event.getResult().getCarcolor();
                }

                // The taxi ID and the plate are saved through separate calls, alongside the
                // taxiDetails preferences written next.
                saveTaxiID(event.getResult().getTaxiID());
                Shared.save(this, "trimcarplate", event.getResult().getCarplate());
                // Password and serial are stored as empty strings and firstTime as false, while
                // each Y/N flag from the server goes through getBoolean.
                saveTaxiDetails(
                        userName.getText().toString(),
                        "",
                        event.getResult().getCitizenid(),
                        "",
                        event.getResult().getFname(),
                        event.getResult().getLname(),
                        event.getResult().getTaxiDriverID(),
                        event.getResult().getPhone(),
                        getBoolean(event.getResult().getAllowpsgcontact()),
                        event.getResult().getCarplate(),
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
                        getBoolean(event.getResult().getEnglish()),
                        false);
                // Written after saveTaxiDetails has committed, into the same taxiDetails file, so
                // it adds the formal plate without touching the other keys.
                getSharedPreferences("taxiDetails", MODE_PRIVATE).edit().putString("carplateformal", event.getResult().getCarplate_formal()).commit();

                Gson gson = new Gson();
                // Only the group code and group name are copied into a new GetAllGarage before it
                // is stored as JSON under garageObject.
                GetAllGarage getAllGarage = new GetAllGarage();
                getAllGarage.setCgroup(event.getResult().getCgroup());
                getAllGarage.setCgroupname(event.getResult().getCgroupname());
                Shared.save(this, "garageObject", gson.toJson(getAllGarage));
                Shared.save(this, "loginObject", gson.toJson(event.getResult().getData()));
                Shared.saveShowOnlyOnceStatus(getApplicationContext(), "userIntroduction", true);

                Shared.dismissDialog();

                Intent i = new Intent();
                // Clearing the task removes this screen and everything below it, so back from
                // TaxiActivity does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.setClass(getApplicationContext(), TaxiActivity.class);
                startActivity(i);
            }

        } else {
            // On failure the waiting dialog is closed before the server message is shown.
            Shared.dismissDialog();
            Shared.showDialog(this, "", event.getResult().getMsg(), false, false, "", null);
        }
    }

    /**
     * Returns the telephony device ID and falls back to ANDROID_ID when that is null. It returns
     * null if the first lookup throws, for example a SecurityException when the phone-state
     * permission is missing.
     */
    public static String getIMEI(Context context) {
        String imei = null;

        try {
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = mTelephony.getDeviceId();
            if (imei == null) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            System.out.println("[DEBUG] get IMEI [ERROR]>>" + e.getMessage());
        }
        return imei;
    }

    private boolean getBoolean(String value) {
        // Only an exact Y gives true; y, N or an empty string give false, and a null value throws
        // NullPointerException.
        return value.equals("Y")? true: false;
    }

    /**
     * Downloads a driver image from the image endpoint, writes it as a PNG into a temporary folder
     * on external storage and returns its URI string. It returns null when the download, the
     * decode or the file creation fails.
     */
    public String saveImageAndGetURI(String imageURL) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(ApiConstant.getImageEndpoint() + "/image/driver/" + imageURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for data that is not an image, and the check below turns
            // that into a null result.
            myBitmap = BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (myBitmap == null) return null;

        // path is the storage root the file is created under; it switches to SECONDARY_STORAGE
        // only when the folder cannot be made on primary external storage.
        String path = Environment.getExternalStorageDirectory().toString();
        OutputStream fOut = null;

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "TEMPTaxiBeam");

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("TEMPTaxiBeam", "failed to create directory");
            path = System.getenv("SECONDARY_STORAGE");

            mediaStorageDir = new File(System.getenv("SECONDARY_STORAGE"), "TEMPTaxiBeam");
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d("TEMPTaxiBeam", "failed to create second directory");

                // If neither folder can be made, the alert's OK closes the activity; the method
                // itself still continues to the file step.
                DialogUtils.showAlert(this, "", getString(R.string.dialog_alert_external_storage), new DialogUtils.OKListener() {
                    @Override
                    public void onOK() {
                        finish();
                    }
                });
            }
        }

        // The current time in milliseconds becomes the file name, so calls made at different
        // moments write separate files.
        File file = new File(path, "TEMPTaxiBeam/" + System.currentTimeMillis() + ".png");
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // PNG is lossless, so compress ignores the quality value of 100.
        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is a file-scheme URI string for the saved image.
        Uri uri = Uri.fromFile(file);
        return uri.toString();
    }

    /**
     * Writes the driver and car profile to the taxiDetails preferences; commit writes
     * synchronously before returning. Keys such as distrinct for the district and taxipassword for
     * the serial must be read back under exactly these names.
     */
    public void saveTaxiDetails(String username, String password, String cid, String serial, String fname, String lname, String taxiID, String phone, boolean allowPhone,
                           String licensePlate, String address, String province, String amphur, String tambol, String zipcode, String car_type, int car_color,
                                String carColorOther, boolean outbound, boolean carryon, boolean english, boolean firstTime) {

        SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("taxicitznum", cid);
        editor.putString("taxipassword", serial);
        editor.putString("taxifname", fname);
        editor.putString("taxilname", lname);
        editor.putString("taxiID", taxiID);
        editor.putString("phoneNumber", phone);
        editor.putBoolean("allowpsgcontact", allowPhone);
        editor.putString("carlicense", licensePlate);
        editor.putString("address", address);
        editor.putString("province", province);
        editor.putString("distrinct", amphur);
        editor.putString("tambon", tambol);
        editor.putString("zipcode", zipcode);
        editor.putString("car_type", car_type);
        editor.putInt("car_color", car_color);
        editor.putString("car_color_other", carColorOther);
        editor.putBoolean("outbound", outbound);
        editor.putBoolean("carryon", carryon);
        editor.putBoolean("english", english);
        editor.putBoolean("firstTime", firstTime);
        editor.commit();
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if ((activeNetwork == null) || !activeNetwork.isConnected()) {
            DialogUtils.showAlert(this, getString(R.string.app_name), getString(R.string.error_network_offline), new DialogUtils.OKListener() {
                @Override
                public void onOK() {
                }
            });
        }

        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
