/*
 * Base activity for the taxi driver screens, built on the map activity it extends, with shared
 * helpers for alert sound, vibration and wake-up, SharedPreferences storage of driver and
 * car-broken data, image files on external storage, network checks and a socket.io hello. Its main
 * job is the navigation drawer. initActionBar must install the custom action bar view before
 * initNavDrawer looks up its logo, title and menu views, builds the group list from
 * ItemNavigationMenu and adds one child list under group 8 through prepareChildView. Group clicks
 * go through SlideMenuClickListener to displayView, and child clicks go through setChildClick.
 * Both record the selection in previousPosition and previousChildPosition and move the
 * NavDrawerItem active flags. turnFragmentOff decides whether closing the drawer also hides the
 * DrawerLayout, and onBackPressed either returns to the home position through closeNavigationMenu
 * or needs a second press within two seconds to send the task to the back.
 */
package com.torrovan.taxiapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.system.UnitUtils;
import com.torrovan.taxiapp.adapter.NavDrawerListAdapter;
import com.torrovan.taxiapp.fragment.HelpFragment;
import com.torrovan.taxiapp.fragment.navdrawer.AboutUsFragment;
import com.torrovan.taxiapp.fragment.navdrawer.AnnouncementFragment;
import com.torrovan.taxiapp.fragment.navdrawer.CarBrokenFragment;
import com.torrovan.taxiapp.fragment.navdrawer.ContactFragment;
import com.torrovan.taxiapp.fragment.navdrawer.HistoryFragment;
import com.torrovan.taxiapp.fragment.navdrawer.InvitePassengerFragment;
import com.torrovan.taxiapp.fragment.navdrawer.InviteTaxiFragment;
import com.torrovan.taxiapp.fragment.navdrawer.NotificationFragment;
import com.torrovan.taxiapp.fragment.navdrawer.ProfileFragment;
import com.torrovan.taxiapp.fragment.navdrawer.SettingFragment;
import com.torrovan.taxiapp.fragment.navdrawer.TabBalanceFragment;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Announcement;
import com.torrovan.taxiapp.service.model.DriverBuyAShiftParam;
import com.torrovan.taxiapp.service.model.GetCreditAndRoundInfoParam;
import com.torrovan.taxiapp.service.model.NavDrawerItem;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.utility.DialogUtils;
import com.torrovan.taxiapp.utility.Shared;
import com.torrovan.taxiapp.utility.Utility;
import com.torrovan.taxiapp.widget.ItemNavigationMenu;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.osmand.data.LatLon;

/**
 * Subclasses must call initActionBar and then initNavDrawer after setting their content view,
 * because setTitle, displayView and the drawer listeners use views that only those two methods
 * look up.
 */
public class BaseActivity extends MapActivity {

    /**
     * Built in initNavDrawer from navDrawerItems and listDataChild. closeNavigationMenu sets its
     * enableFirstMenu flag before going back to the home position.
     */
    public NavDrawerListAdapter adapter;

    /**
     * Hidden and shown with setVisibility as well as opened and closed, so visibility and the open
     * state are separate pieces of state.
     */
    public DrawerLayout mDrawerLayout;
    /**
     * Index in this list is the position that displayView switches on (0 to 10), and index 8 is
     * the one group whose title keys a child list.
     */
    public ArrayList<NavDrawerItem> navDrawerItems;


    /**
     * Loaded in initNavDrawer and recycled right after the items are built. The items take their
     * icons from ItemNavigationMenu, not from this array.
     */
    private TypedArray navMenuIcons;
    private TypedArray navMenuIcons_active;


    public ImageView navLogo;
    public ImageView navLogoIcon;
    /**
     * TextView inside the custom action bar view. The overridden setTitle writes here, not to the
     * action bar's own title.
     */
    private TextView actionBarTitle;

    private ActionBar actionBar;
    /**
     * Set by the first back press at the root of the back stack and cleared by a runnable 2000 ms
     * later. A second press while it is true sends the task to the back.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * True while the empty home fragment (position 0) is shown. onDrawerClosed then makes the
     * whole DrawerLayout invisible, while for any other screen it stays visible after closing.
     */
    private boolean turnFragmentOff = true;
    public static boolean isInBalanceFragment = false;
    public RelativeLayout mDrawerLinear;

    ImageView menu_btn;
    /**
     * Static, so every instance and the sound toggle in initClickChangStatus share one setting,
     * which playAlertSound reads to choose between full music volume and a volume scaled from the
     * ring stream.
     */
    public static boolean useMaxVolume = false;
    /**
     * Set to true when neither the primary external storage nor SECONDARY_STORAGE lets the
     * TEMPTaxiBeam folder be created.
     */
    private boolean sdCardBroken;
    private Handler mHadler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is already set while the inherited onCreate
        // runs.
        setIsLoadMapConfigurationFast(true);
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        // Cached for setTitleTextColor and setEnableBackPress, so those need onCreate to have run
        // first.
        actionBar = getSupportActionBar();

        Utility.initStatusTitlebar(this);
    }


    /**
     * The window token comes from the focused view, so with nothing focused there is no token to
     * pass and the method returns without hiding anything.
     */
    public void hideSoftKeyboard() {
        // Check if no view has focus:
        View focusedView = getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }


    public void setMaxVolume() {
        useMaxVolume = true;
    }

    public void setNormalVolume() {
        useMaxVolume = false;
    }

    /**
     * Sets the music stream volume, then plays the raw notification sound on that stream. Any
     * exception on the way, including a null MediaPlayer when creation fails, falls back to the
     * system notification ringtone, played at once and again about two seconds later through
     * playDelayAlertSound.
     */
    public void playAlertSound() {
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (useMaxVolume) {
                // Flag 0 changes the volume without showing the system volume UI.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            } else {
                // Non-max mode copies the ring volume's fraction onto the music stream, so the
                // alert follows the user's ringer level.
                float ringMax = am.getStreamMaxVolume(AudioManager.STREAM_RING);
                float ringCurrent = am.getStreamVolume(AudioManager.STREAM_RING);


                float musicMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The *100/100 cancels out, leaving ringCurrent/ringMax. Example: ring 5 of 7 and
                // music max 15 give ceil(15 × 0.714) = ceil(10.71) = 11. A ring volume of 0 gives
                // 0 and a silent alert.
                int musicCurrent = (int) Math.ceil((double) musicMax * (ringCurrent / ringMax * 100 / 100.000f));
                am.setStreamVolume(AudioManager.STREAM_MUSIC, musicCurrent, 0);
            }

            // MediaPlayer.create returns null if the resource cannot be prepared, and the next
            // call then throws into the catch branch below.
            final MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.noti_sound);

            // Must match the stream whose volume was just set, or the volume change would not
            // apply to this sound.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        } catch (Exception e) {

            //play system sound
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();

            // Waits 1000 ms before calling playDelayAlertSound, which posts a further 1000 ms
            // delay, so the second ringtone starts about 2 s after the first.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playDelayAlertSound();
                }
            }, 1000);


            e.printStackTrace();
        }
    }

    /**
     * Gets a fresh Ringtone for the default notification sound and plays it 1000 ms later on the
     * current thread's Handler.
     */
    private void playDelayAlertSound() {
        //play system sound
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                r.play();
            }
        }, 1000);

    }


    /**
     * Returns the distance in metres, computed by Location.distanceTo and widened from float. The
     * provider names "point A" and "point B" are labels only and play no part in the result.
     */
    public double calculateDistance(LatLon locatA, LatLon locatB) {

        Location locationA = new Location("point A");

        locationA.setLatitude(locatA.getLatitude());
        locationA.setLongitude(locatA.getLongitude());

        Location locationB = new Location("point B");

        locationB.setLatitude(locatB.getLatitude());
        locationB.setLongitude(locatB.getLongitude());

        double distance = locationA.distanceTo(locationB);

        return distance;
    }


    /**
     * Replaces the default title and home icon with a layout inflated from resource and strips the
     * toolbar's content insets and padding so the custom view can fill the bar's width. Must run
     * before initNavDrawer, which looks up nav_logo, title and menu_btn in this view.
     */
    public void initActionBar(int resource) {

        //custom action bar
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View mCustomView = mInflater.inflate(resource, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //custom action bar
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.getContentInsetEnd();
        parent.setPadding(0, 0, 0, 0);

    }


    /**
     * Vibrates once for 1000 ms.
     */
    public void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    /**
     * The lock is not stored, so its timeout is what releases it. With no PowerManager nothing
     * happens.
     */
    public void wakeUpDevice() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // FULL_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns the screen on as well as
            // keeping the CPU awake, for ten seconds.
            PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            wakeLock.acquire(10000);
        }
    }

    /**
     * Alerts the driver by screen, sound and vibration, then finishes this activity and starts the
     * caller's intent as a new launcher task. finish only schedules the activity's end, so
     * startActivity still runs.
     */
    public void bringAppToFront(Intent i) {
        wakeUpDevice();
        playAlertSound();
        vibrateDevice();

        finish();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(i);
    }

    /**
     * The click handler flips TaxiActivity.isChecked and keeps useMaxVolume in step with it: red
     * icon and max volume when on, white icon and the ring-scaled volume when off.
     * TaxiActivity.toggleSoundControl must already be set, because it is used without a null
     * check.
     */
    public void initClickChangStatus(View view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaxiActivity.shake = AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.volume_shake);

                if (TaxiActivity.isChecked) {
                    TaxiActivity.isChecked = false;
                    TaxiActivity.toggleSoundControl.setImageResource(R.drawable.ic_volume_up_v4_white_land);

                    setNormalVolume();
                    Toast.makeText(getApplicationContext(), R.string.text_set_default_volume, Toast.LENGTH_SHORT).show();
                    TaxiActivity.toggleSoundControl.startAnimation(TaxiActivity.shake);

                } else {
                    TaxiActivity.isChecked = true;
                    TaxiActivity.toggleSoundControl
                            .setImageResource(R.drawable.ic_volume_up_v4_red_land);

                    setMaxVolume();
                    Toast.makeText(getApplicationContext(), R.string.text_set_max_volume, Toast.LENGTH_SHORT).show();
                    TaxiActivity.toggleSoundControl.startAnimation(TaxiActivity.shake);

                }

            }
        });

    }

    /**
     * Opens TaxiFloatingAlertActivity with the message under "classIntance" and the appStillOpen
     * flag. The receiving side reads these extras by name, so the key spelling must stay as it is.
     */
    public void showFloatingAlert(String msg, boolean appStillOpen) {
        Intent intent = new Intent(getApplicationContext(), TaxiFloatingAlertActivity.class);
        intent.putExtra("classIntance", msg);
        intent.putExtra("appStillOpen", appStillOpen);
        startActivity(intent);
    }

    /**
     * Acts only when Shared.dialogPlus_floating exists and is showing. It cancels that dialog and
     * then finishes this activity, and otherwise does nothing.
     */
    public void dissMissFloatingAlert() {
        //check the alert is alive, if, killed it
        if (Shared.dialogPlus_floating != null && Shared.dialogPlus_floating.isShowing()) {
            Shared.dialogPlus_floating.cancel();
            finish();
        }
    }

    /**
     * Stored in its own preferences file named "taxiID". commit writes synchronously, so
     * loadTaxiID sees the value as soon as this returns.
     */
    public void saveTaxiID(String taxiID) {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiID", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("taxiID", taxiID);
        editor.commit();
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public boolean hasNewNotification() {
        SharedPreferences sharedPreferences = getSharedPreferences("NOTIFICATION_INDICATOR", 0);
        boolean hasNewNoti = sharedPreferences.getBoolean("HAS_NEW_NOTIFICATION", false);
        return hasNewNoti;
    }

    /**
     * Returns "" when no ID has been saved.
     */
    public String loadTaxiID() {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiID", 0);
        String DEFAULT = "";
        String taxiID = sharedPreferences.getString("taxiID", DEFAULT);
        return taxiID;
    }

    /**
     * Stored in the "taxiFaceCrop" file under the same key.
     */
    public void saveFaceCropImage(String faceCropUri) {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiFaceCrop", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("taxiFaceCrop", faceCropUri);
        editor.commit();
    }

    /**
     * Copies the temporary face crop URI into the permanent slot. If no temp value exists, "" is
     * written over any earlier saved value.
     */
    public void saveFaceCropFromTemp() {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiFaceCropTemp", 0);
        String DEFAULT = "";
        String uri = sharedPreferences.getString("taxiFaceCropTemp", DEFAULT);
        saveFaceCropImage(uri);
    }

    /**
     * Writes every field into "taxiDetails" with one commit, so the values are written in one
     * batch. Key names differ from parameter names in places, such as taxicitznum and carlicense,
     * and readers must use the keys.
     */
    public void saveTaxiDetails(String username, String password, String taxiCitzNum, String taxiPassword, String taxifname,
                                String taxilname, String taxiID, String phoneNumber, boolean allowpsgcontact, String car_license,
                                String address, String province, String distrinct, String tambon, String zipcode, String car_type, int car_color, String carColorOther,
                                boolean outbound, boolean carryon, boolean english, String carImg, String faceImg, String licenseImg, boolean firstTime) {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiDetails", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("taxicitznum", taxiCitzNum);
        editor.putString("taxipassword", taxiPassword);
        editor.putString("taxifname", taxifname);
        editor.putString("taxilname", taxilname);
        editor.putString("taxiID", taxiID);

        editor.putString("phoneNumber", phoneNumber);
        editor.putBoolean("allowpsgcontact", allowpsgcontact);
        editor.putString("carlicense", car_license);
        editor.putString("address", address);
        editor.putString("province", province);
        editor.putString("distrinct", distrinct);
        editor.putString("tambon", tambon);
        editor.putString("zipcode", zipcode);
        editor.putString("car_type", car_type);
        editor.putInt("car_color", car_color);
        editor.putString("car_color_other", carColorOther);
        editor.putBoolean("outbound", outbound);
        editor.putBoolean("carryon", carryon);
        editor.putBoolean("english", english);
        editor.putString("carImg", carImg);
        editor.putString("faceImg", faceImg);
        editor.putString("licenseImg", licenseImg);
        editor.putBoolean("firstTime", firstTime);
        editor.commit();
    }

    /**
     * Copies the values held in "taxiTempDetails" into "taxiDetails" through saveTaxiDetails. A
     * missing value becomes "", false or 0 and overwrites what was stored before.
     */
    public void saveTaxiDetailsFromTemp() {
        SharedPreferences sharedPreferences = getSharedPreferences("taxiTempDetails", 0);
        String DEFAULT = "";
        String username = sharedPreferences.getString("username", DEFAULT);
        String password = sharedPreferences.getString("password", DEFAULT);

        String taxiCitzNum = sharedPreferences.getString("taxicitznum", DEFAULT);
        String taxiPassword = sharedPreferences.getString("taxipassword", DEFAULT);
        String taxi_fname = sharedPreferences.getString("taxifname", DEFAULT);
        String taxi_lname = sharedPreferences.getString("taxilname", DEFAULT);
        String taxiID = sharedPreferences.getString("taxiID", DEFAULT);

        String phoneNumber = sharedPreferences.getString("phoneNumber", DEFAULT);
        boolean allowpsgcontact = sharedPreferences.getBoolean("allowpsgcontact", false);
        // The licence is read from the temp key carplateformal and written back under carlicense.
        String car_license = sharedPreferences.getString("carplateformal", DEFAULT);
        String address = sharedPreferences.getString("address", DEFAULT);
        String province = sharedPreferences.getString("province", DEFAULT);
        String district = sharedPreferences.getString("distrinct", DEFAULT);
        String tambon = sharedPreferences.getString("tambon", DEFAULT);

        String zipcode = sharedPreferences.getString("zipcode", DEFAULT);
        String car_type = sharedPreferences.getString("car_type", DEFAULT);
        int car_color = sharedPreferences.getInt("car_color", 0);
        String carColorOther = sharedPreferences.getString("car_color_other", DEFAULT);
        boolean outbound = sharedPreferences.getBoolean("outbound", false);
        boolean carryon = sharedPreferences.getBoolean("carryon", false);
        boolean english = sharedPreferences.getBoolean("english", false);
        String carImg = sharedPreferences.getString("carImg", DEFAULT);
        String faceImg = sharedPreferences.getString("faceImg", DEFAULT);
        String licenseImg = sharedPreferences.getString("licenseImg", DEFAULT);

        // firstTime is passed as false whatever the temp file holds.
        saveTaxiDetails(username, password, taxiCitzNum, taxiPassword, taxi_fname, taxi_lname, taxiID, phoneNumber, allowpsgcontact, car_license,
                address, province, district, tambon, zipcode, car_type, car_color, carColorOther, outbound, carryon, english, carImg, faceImg, licenseImg, false);
    }

    /**
     * Lives in the "carBorkenState" file, spelled as here. initNavDrawer reads it through
     * loadCarBrokenState to reopen the car-broken screen at start-up.
     */
    public void saveCarBrokenState(boolean state) {
        SharedPreferences sharedPreferences = getSharedPreferences("carBorkenState", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("state", state);
        editor.commit();
    }

    /**
     * Stores the four fault flags, the free-text reason and up to four image URI strings in
     * "carBorkenDetails", all written with one commit.
     */
    public void saveCarBrokenDetails(boolean acci, boolean wheel, boolean battery, boolean engine, boolean other, String otherText,
                                     String uri1, String uri2, String uri3, String uri4) {
        SharedPreferences sharedPreferences = getSharedPreferences("carBorkenDetails", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("acci", acci);
        editor.putBoolean("wheel", wheel);
        editor.putBoolean("battery", battery);
        editor.putBoolean("engine", engine);
        editor.putBoolean("other", other);
        editor.putString("otherText", otherText);
        editor.putString("uri1", uri1);
        editor.putString("uri2", uri2);
        editor.putString("uri3", uri3);
        editor.putString("uri4", uri4);
        editor.commit();
    }

    /**
     * False when the state has never been saved.
     */
    public boolean loadCarBrokenState() {
        SharedPreferences sharedPreferences = getSharedPreferences("carBorkenState", 0);
        return sharedPreferences.getBoolean("state", false);
    }


    /**
     * Set title color according
     */
    @SuppressWarnings("deprecation")
    protected void setTitleTextColor(int color) {
        // Get your own spannable
        SpannableString title = new SpannableString(getTitle());

        // Setup span color
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);

        // The span covers the whole title, index 0 to its length.
        title.setSpan(foregroundColorSpan, 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Goes to the action bar directly, not through the overridden setTitle, which writes the
        // custom title view instead.
        actionBar.setTitle(title);
    }

    /**
     * Show or hide the action bar title and the up button
     */
    protected void setEnableBackPress(boolean isEnable) {
        // With the up button on, a tap reaches onSupportNavigateUp and from there onBackPressed.
        if (isEnable) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }


    /**
     * With a null cursor, which the resolver returns when it cannot query the URI, the URI's own
     * path is returned. Otherwise the DATA column of the first row is read.
     */
    public String getPath(Uri uri) {
        String res = null;

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            res = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            res = cursor.getString(idx);
        }
        return res;
    }


    /**
     * Reads the DATA column of the first row and closes the cursor. The query must return a
     * non-null cursor with at least one row.
     */
    public String getRealPath(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }


    /**
     * Same lookup as getRealPath.
     */
    public String getRealPicturePath(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
                null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Loads the image at uri through Glide for a 512×512 target and writes it as a PNG under
     * TEMPTaxiBeam. The file is then run through Compressor, and the URI of the compressed file is
     * returned, or null when the image cannot be loaded or the file cannot be written. Glide's get()
     * blocks until the load finishes, so call this off the main thread.
     */
    public Uri getResizedImageUri(Uri uri) {
        // Stays null if Glide's load is interrupted or fails, and the method then returns null
        // after the file is closed.
        Bitmap bitmap = null;

        String path = Environment.getExternalStorageDirectory().toString();
        OutputStream fOut = null;

        // Tries TEMPTaxiBeam under primary external storage first. If it cannot be created, path
        // switches to the SECONDARY_STORAGE root, and if that fails too sdCardBroken is set and an
        // alert whose OK finishes the activity is shown. Execution carries on either way.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "TEMPTaxiBeam");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("TEMPTaxiBeam", "failed to create directory");

                path = System.getenv("SECONDARY_STORAGE");
                File mediaStorageDir1 = new File(System.getenv("SECONDARY_STORAGE"), "TEMPTaxiBeam");

                if (!mediaStorageDir1.exists()) {
                    if (!mediaStorageDir1.mkdirs()) {
                        Log.d("TEMPTaxiBeam", "failed to create second directory");

                        sdCardBroken = true;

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


        // Named by the current time in milliseconds, relative to whichever root path now holds.
        String name = "TEMPTaxiBeam/" + System.currentTimeMillis() + ".png";
        File file = new File(path, name);

        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }


        // into(512, 512) asks Glide for a bitmap fitted to that size, and skipMemoryCache makes
        // each call decode the image anew.
        try {
            bitmap = Glide.with(this)
                    .load(uri.toString()) // Can be url for image
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(512, 512).get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // PNG is lossless, so the quality argument 100 has no effect on the output.
        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        // The stream is closed before the null check so the file handle is released on the failure
        // path as well.
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) return null;

        //Compress bitmap
        File compressedFile = compressBitmap(file);

        return Uri.fromFile(compressedFile);
    }

    /**
     * Returns Compressor's output file on success, or the input file unchanged when an IOException
     * occurs.
     */
    public File compressBitmap(File file) {
        try {
            return new Compressor(this).compressToFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
    }

    /**
     * Same storage-root fallback and file naming as getResizedImageUri, but the bitmap is written
     * as given, with no resizing or compression. Null when the file cannot be written.
     */
    public Uri saveImageAndGetURI(Bitmap bitmap) {

        // Same root fallback as getResizedImageUri: primary storage first, then SECONDARY_STORAGE,
        // then the alert that finishes the activity.
        String path = Environment.getExternalStorageDirectory().toString();
        OutputStream fOut = null;

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "TEMPTaxiBeam");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("TEMPTaxiBeam", "failed to create directory");

                path = System.getenv("SECONDARY_STORAGE");
                File mediaStorageDir1 = new File(System.getenv("SECONDARY_STORAGE"), "TEMPTaxiBeam");

                if (!mediaStorageDir1.exists()) {
                    if (!mediaStorageDir1.mkdirs()) {
                        Log.d("TEMPTaxiBeam", "failed to create second directory");

                        sdCardBroken = true;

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


        File file = new File(path, "TEMPTaxiBeam/" + System.currentTimeMillis() + ".png");
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // bitmap must be non-null. It is written at full size as a lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);


        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(file);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses the back logic, so drawer closing, back-stack reset and the exit
        // prompt apply to both.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * When offline it shows an app-named alert whose OK does nothing and returns false. It returns
     * true only for an active, connected network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            DialogUtils.showAlert(this, getString(R.string.app_name), getString(R.string.error_network_offline), new DialogUtils.OKListener() {

                @Override
                public void onOK() {

                }
            });
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Same check with no alert.
     */
    public boolean isNetworkAvailableNoAlert() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Turns the passenger into JSON once and sends it as a "passenger" event right after connect
     * is called and again on each "message" event. The connect, "event" and disconnect listeners
     * are empty, and any exception from creating the socket is swallowed.
     */
    public void connectSocketIO(Passenger param) {

        final String json = new Gson().toJson(param);

        try {
            final Socket socket = IO.socket("203.0.113.10:1112");
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {


                }

            }).on("event", new Emitter.Listener() {

                @Override
                public void call(Object... args) {

                }

            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                }

            }).on("message", new Emitter.Listener() {

                @Override
                public void call(Object... args) {
                    socket.emit("passenger", json);
                }

            });
            socket.connect();


            socket.emit("passenger", json);
        } catch (Exception e) {
        }
    }

    /**
     * Requires initActionBar to have run first, because the logo, title and menu views are looked
     * up in the custom action bar view. Group 8 is keyed by title in prepareChildView, so
     * ItemNavigationMenu must supply at least 9 entries. Its title, icon and active-icon arrays
     * must also be the same length.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void initNavDrawer(Bundle savedInstanceState) {
        //Custom action bar Overriding

        navLogo = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.nav_logo);
        // Views come from the custom action bar view, so initActionBar must have run; navLogo's
        // visibility later decides whether setTitle shows text.
        navLogoIcon = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.nav_logo_ic);
        actionBarTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title);
        menu_btn = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.menu_btn);
        //Custom action bar Overriding


        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // Must be loaded before prepareChildView, which reads indexes 0 to 4, and before child
        // clicks, which use childPosition as an index for the title.
        subNavMenuTitles = getResources().getStringArray(R.array.sub_nav_drawer_items);
        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        navMenuIcons_active = getResources().obtainTypedArray(R.array.nav_drawer_icons_active);
        // These views come from the activity's own layout, so the subclass must have set its
        // content view first.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLinear = (RelativeLayout) findViewById(R.id.left_drawer);
        mDrawerList = (ExpandableListView) findViewById(R.id.list_slidermenu);
        indicatorImgView = (ImageView) findViewById(R.id.indicator_btn);
        navDrawerItems = new ArrayList<NavDrawerItem>();


        // One NavDrawerItem per entry in ItemNavigationMenu, in the same order as displayView's
        // positions.
        for (int i = 0; i < ItemNavigationMenu.getInstance().aNavMenuTitle_TaxiBeam.length; i++) {
            NavDrawerItem navitem = new NavDrawerItem();
            navitem.setTitle(ItemNavigationMenu.getInstance().aNavMenuTitle_TaxiBeam[i]);
            navitem.setIcon(ItemNavigationMenu.getInstance().aNavMenuIcons_TaxiBeam[i]);
            navitem.setIcon_active(ItemNavigationMenu.getInstance().aNavMenuIconsActive_TaxiBeam[i]);
            navDrawerItems.add(navitem);
        }
        // Home (position 0) starts as the active item.
        navDrawerItems.get(0).setActive(true);

        // Recycle the typed array
        navMenuIcons.recycle();

        // Must run after navDrawerItems is filled, because children are keyed by the title of item
        // 8.
        prepareChildView();
        // The adapter receives the group list and the child map built just above.
        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems, listDataChild);
        mDrawerList.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        // Drawer toggle whose close and open callbacks also handle the title, the menu, the
        // indicator and the DrawerLayout's visibility.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,

                R.drawable.ic_drawer,
                R.string.app_name,
                R.string.app_name
        ) {
            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu();
                invalidateOptionsMenu();
                initSetActionNavmenuChangeIcon();
                // With the home screen showing, the DrawerLayout itself is made invisible after it
                // closes, not just closed.
                if (turnFragmentOff) {
                    mDrawerLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu();


                // Opening the drawer hides the new-notification indicator. This local lookup
                // shadows the field of the same name.
                ImageView indicatorImgView = (ImageView) findViewById(R.id.indicator_btn);
                indicatorImgView.setVisibility(View.INVISIBLE);


                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // On a fresh start the DrawerLayout is hidden and the first menu title is applied through
        // the overridden setTitle.
        if (savedInstanceState == null) {
            mDrawerLayout.setVisibility(View.INVISIBLE);
            setTitle(navMenuTitles[0]);
        }


        setChildClick(mDrawerList);


        mDrawerList.setOnGroupClickListener(new SlideMenuClickListener());


        // A saved car-broken state reopens position 5 at once. previousPosition is set first so a
        // later click on group 5 only closes the drawer, and the active flags are moved by hand
        // because displayView does not change them.
        if (loadCarBrokenState()) {

            previousPosition = 5;
            displayView(5);

            navDrawerItems.get(5).setActive(true);
            navDrawerItems.get(0).setActive(false);
            mDrawerLayout.setVisibility(View.VISIBLE);
        }


        // Runs in both cases, so row 0 is checked in the list even when the car-broken screen was
        // opened.
        mDrawerList.setItemChecked(0, true);
        mDrawerList.setSelection(0);


        // A stored "1" marks an unseen notification. The indicator is then shown and the
        // DrawerLayout stays invisible.
        isCheckStartShowNotification = Shared.getStartShowNotification(getApplicationContext());

        Log.i("POP", "isCheck : " + isCheckStartShowNotification);

        if (isCheckStartShowNotification.equals("1")) {
            indicatorImgView.setVisibility(View.VISIBLE);
            mDrawerLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns to the home position. displayView(0) puts the empty fragment in and shows the logo,
     * the item at currentMenu loses its active flag, and the DrawerLayout is hidden. currentMenu
     * must be a valid index into navDrawerItems.
     */
    public void closeNavigationMenu(int currentMenu) {
        adapter.enableFirstMenu = true;
        previousPosition = 0;
        displayView(0);
        navDrawerItems.get(0).setActive(true);
        navDrawerItems.get(currentMenu).setActive(false);
        mDrawerLayout.setVisibility(View.INVISIBLE);
        initSetActionNavmenuChangeIcon();
    }


    /**
     * Only group 8 has children. Children 0 and 1 request an announcement of a given type and just
     * close the drawer, leaving the selection and fragment unchanged. Children 2 to 5 open a
     * fragment under group 8.
     */
    public void setChildClick(ExpandableListView mDrawerList) {

        // Listview on child click listener
        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            @SuppressLint("ResourceType")
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {


                // A new ApiClient is made on every child click, and the announcement request for
                // children 0 and 1 goes through it.
                ApiClient apiClient = new ApiClient(getApplicationContext());
                Announcement announce = null;

                if (childPosition == 0) {

                    announce = new Announcement();
                    announce.setAnntype("HOWTOINSTALLDRV");
                    apiClient.doGetAnnouncement(announce);

                    // Closes the drawer but leaves previousPosition, the active flags and the
                    // current fragment as they were.
                    mDrawerLayout.closeDrawer(mDrawerLinear);
                } else if (childPosition == 1) {
                    announce = new Announcement();
                    announce.setAnntype("HOWTOUSERDRV");
                    apiClient.doGetAnnouncement(announce);
                    mDrawerLayout.closeDrawer(mDrawerLinear);
                } else {
                    // Hides the status and sound-toggle controls for child screens. onBackPressed
                    // and a click on group 0 show them again.
                    getSupportActionBar().getCustomView().findViewById(R.id.change_status_layout).setVisibility(View.GONE);
                    getSupportActionBar().getCustomView().findViewById(R.id.toggleSoundControlLayout).setVisibility(View.GONE);


                    // Child screens count as group 8, so that group becomes the active one in
                    // place of the previous group.
                    navDrawerItems.get(previousPosition).setActive(false);
                    previousPosition = 8;
                    navDrawerItems.get(8).setActive(true);

                    // Row 8 is checked for all of children 2 to 5, which all count as one group.
                    mDrawerList.setItemChecked(8, true);
                    mDrawerList.setSelection(8);

                    Fragment fragment = null;
                    // Keeps the DrawerLayout visible after the drawer closes, because a child
                    // screen now fills the frame.
                    turnFragmentOff = false;

                    navLogo.setVisibility(View.INVISIBLE);
                    navLogoIcon.setVisibility(View.INVISIBLE);

                    //disable before active
                    listDataChild
                            .get(navDrawerItems.get(groupPosition).getTitle()).get(previousChildPosition).setActive(false);
                    // groupPosition is 8 here, the one group with children. The child last made
                    // active is switched off before this index is recorded and switched on.
                    previousChildPosition = childPosition;

                    //active this item
                    listDataChild
                            .get(navDrawerItems.get(groupPosition).getTitle()).get(childPosition).setActive(true);


                    // Children 0 and 1 are handled above, so only 2 to 5 reach this switch.
                    switch (childPosition) {


                        case 2:
                            fragment = new AnnouncementFragment();
                            turnFragmentOff = false;

                            break;
                        case 3:
                            fragment = new AboutUsFragment();
                            turnFragmentOff = false;

                            break;
                        case 4:
                            fragment = new ContactFragment();
                            turnFragmentOff = false;

                            break;
                        case 5:


                            // While the job status is "PICK" a Thai toast is shown, no fragment is
                            // made, and the home-screen settings (turnFragmentOff and both logos)
                            // are put back.
                            if (Shared.getStatusJobDriver(getApplicationContext()).equals("PICK")) {
                                Toast.makeText(BaseActivity.this, "ไม่สามารถยกเลิกงานได้ เนื่องจากผู้โดยสารขึ้นรถแล้ว", Toast.LENGTH_LONG).show();

                                turnFragmentOff = true;
                                navLogo.setVisibility(View.VISIBLE);
                                navLogoIcon.setVisibility(View.VISIBLE);

                            } else {

                                fragment = new HelpFragment();
                                turnFragmentOff = false;

                            }


                            break;
                        default:
                            break;
                    }


                    // Runs only when a fragment was made. It replaces the frame, adds the change
                    // to the back stack and commits allowing state loss, so a click after state
                    // has been saved does not throw.
                    if (fragment != null) {


                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.translate_x_1, R.anim.translate_x_2, R.anim.translate_x_pop_2, R.anim.translate_x_pop_1);

                        ft.replace(R.id.frame_container, fragment);
                        ft.addToBackStack(null);
                        ft.commitAllowingStateLoss();

                        // update title, then close the drawer
                        setTitle(subNavMenuTitles[childPosition]);
                        // Closing triggers onDrawerClosed, which keeps the layout visible because
                        // turnFragmentOff is false.
                        mDrawerLayout.closeDrawer(mDrawerLinear);


                        initSetActionNavmenuChangeIcon();

                    }


                }



                // Every child click dismisses the credit snackbar. Returning false leaves the
                // click unconsumed.
                BaseActivity.hideRoundWarningSnackbar();

                return false;
            }
        });
    }


    /**
     * Builds the only child list: five entries for group 8, taken from index 0 to 4 of the
     * sub-menu arrays. An icon without a resource id yields -1. Children are keyed by title, so
     * drawer titles must be unique.
     */
    public void prepareChildView() {
        // A new map replaces any earlier one, so calling this again drops the existing child lists
        // and their active flags.
        listDataChild = new HashMap<String, List<NavDrawerItem>>();

        // These locals shadow the fields of the same names.
        TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.sub_nav_drawer_icons);
        TypedArray navMenuIcons_active = getResources().obtainTypedArray(R.array.sub_nav_drawer_icons_active);

        List<NavDrawerItem> aboutUsChild = new ArrayList<NavDrawerItem>();
        aboutUsChild.add(new NavDrawerItem(subNavMenuTitles[0], navMenuIcons.getResourceId(0, -1), navMenuIcons_active.getResourceId(0, -1)));
        aboutUsChild.add(new NavDrawerItem(subNavMenuTitles[1], navMenuIcons.getResourceId(1, -1), navMenuIcons_active.getResourceId(1, -1)));

        aboutUsChild.add(new NavDrawerItem(subNavMenuTitles[2], navMenuIcons.getResourceId(2, -1), navMenuIcons_active.getResourceId(2, -1)));
        aboutUsChild.add(new NavDrawerItem(subNavMenuTitles[3], navMenuIcons.getResourceId(3, -1), navMenuIcons_active.getResourceId(3, -1)));
        aboutUsChild.add(new NavDrawerItem(subNavMenuTitles[4], navMenuIcons.getResourceId(4, -1), navMenuIcons_active.getResourceId(4, -1)));

        // Adding child data
        listDataChild.put(navDrawerItems.get(8).getTitle(), aboutUsChild); // Header, Child data


    }


    /**
     * Slide menu item click listener
     */


    private class SlideMenuClickListener implements ExpandableListView.OnGroupClickListener {
        /**
         * Groups with a child list (only group 8, per prepareChildView) are left to expand. Any
         * other group opens its screen, or closes the drawer if it is already selected.
         */
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // groups with children expand instead of opening a view
            if (listDataChild.get(navDrawerItems.get(groupPosition).getTitle()) != null) {
                // Returning false lets ExpandableListView expand or collapse the group instead of
                // opening a screen.
                return false;
            } else {

                // Clicking the group that is already selected only closes the drawer.
                if (previousPosition != groupPosition) {
                    // The status and sound controls show only on the home position.
                    if (groupPosition != 0) {
                        getSupportActionBar().getCustomView().findViewById(R.id.change_status_layout).setVisibility(View.GONE);
                        getSupportActionBar().getCustomView().findViewById(R.id.toggleSoundControlLayout).setVisibility(View.GONE);
                    } else {
                        getSupportActionBar().getCustomView().findViewById(R.id.change_status_layout).setVisibility(View.VISIBLE);
                        getSupportActionBar().getCustomView().findViewById(R.id.toggleSoundControlLayout).setVisibility(View.VISIBLE);
                    }

                    //disable
                    listDataChild
                            .get(navDrawerItems.get(8).getTitle()).get(previousChildPosition).setActive(false);
                    // The previous child under group 8 and the previous group lose their active
                    // flags before the new group is recorded and activated.
                    navDrawerItems.get(previousPosition).setActive(false);

                    previousPosition = groupPosition;


                    navDrawerItems.get(groupPosition).setActive(true);
                    displayView(groupPosition);

                } else {
                    mDrawerLayout.closeDrawer(mDrawerLinear);
                }


            }


            hideRoundWarningSnackbar();

            // Returning true consumes the click, so groups without children are not expanded by
            // the list.
            return true;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the options menu stays empty.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The drawer toggle gets the first chance to handle the item.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }


        switch (item.getItemId()) {

            default:

                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    public void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        // Defaults for a content screen: the drawer layout stays visible after closing and the
        // logo is hidden. Case 0 changes these.
        turnFragmentOff = false;
        navLogo.setVisibility(View.INVISIBLE);
        navLogoIcon.setVisibility(View.INVISIBLE);

        // Position 0 uses an empty Fragment, which clears the frame and shows the logo. Positions
        // 1 to 10 each open their own screen. Any other value leaves fragment null, so only the
        // error log runs.
        switch (position) {
            case 0:

                fragment = new Fragment();
                turnFragmentOff = true;

                navLogo.setVisibility(View.VISIBLE);
                navLogoIcon.setVisibility(View.VISIBLE);

                break;

            case 1:
                fragment = new ProfileFragment();
                turnFragmentOff = false;
                break;
            case 2:
                fragment = new HistoryFragment();
                turnFragmentOff = false;
                break;
            case 3:
                fragment = new TabBalanceFragment();
                turnFragmentOff = false;
                break;
            case 4:
                fragment = new NotificationFragment();
                turnFragmentOff = false;
                break;
            case 5:
                fragment = new CarBrokenFragment();
                turnFragmentOff = false;
                break;
            case 6:
                fragment = new InviteTaxiFragment();
                turnFragmentOff = false;
                break;
            case 7:
                fragment = new InvitePassengerFragment();
                turnFragmentOff = false;
                break;
            case 8:
                fragment = new AboutUsFragment();
                turnFragmentOff = false;
                break;
            case 9:
                fragment = new ContactFragment();
                turnFragmentOff = false;
                break;
            case 10:
                fragment = new SettingFragment();
                turnFragmentOff = false;
                break;

            default:
                break;
        }


        //check if notification indicator is shown, stop displaying it
        if (position == 4) {
            //set is_check show new message is False
            Shared.setStartShowNotification(getApplicationContext(), "0");


            // getChildAt counts the rows on screen, not adapter positions, so this looks up the
            // fifth visible row to clear its new-message mark.
            newMessageIndicator = (ImageView) mDrawerList.getChildAt(4).findViewById(R.id.new_message_indicator);
            newMessageIndicator.setVisibility(View.INVISIBLE);
        }


        // Example: position 3 leaves the logo hidden, so setTitle puts that item's title in the
        // custom view. Position 0 shows the logo, so setTitle clears and hides the title.
        if (fragment != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //inject animation to each fragment of item menu

            transaction.setCustomAnimations(R.anim.translate_x_1, R.anim.translate_x_2, R.anim.translate_x_pop_2, R.anim.translate_x_pop_1);

            transaction.replace(R.id.frame_container, fragment);
            transaction.addToBackStack(null);
            // The new fragment is on the back stack, which is what lets onBackPressed tell a
            // content screen from the root.
            transaction.commitAllowingStateLoss();
            // update selected item and title, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);

            //set menu item selected
            setTitle(navDrawerItems.get(position).getTitle());
            // Closing runs onDrawerClosed, which hides the DrawerLayout when position 0 set
            // turnFragmentOff to true.
            mDrawerLayout.closeDrawer(mDrawerLinear);


            initSetActionNavmenuChangeIcon();
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }


    private void initSetActionNavmenuChangeIcon() {


    }


    /**
     * Pops synchronously until the back stack is empty, clearing entries that the earlier
     * asynchronous pop has not yet removed.
     */
    private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() != 0) {
            fm.popBackStackImmediate();
        }

    }

    /**
     * Returns the manifest versionName, or "" if the package lookup fails.
     */
    public String getVersion() {
        PackageManager manager = getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }


    /**
     * An open drawer is closed first. With fragments on the stack, the stack is cleared and
     * selection goes back to home. At the root, a second press within two seconds sends the task
     * to the back.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerLinear)) {
            mDrawerLayout.closeDrawer(mDrawerLinear);

        } else {
            int entry = getSupportFragmentManager().getBackStackEntryCount();
            if (entry > 0) {

                // Clears the whole back stack asynchronously and shows the status and sound
                // controls again for the home screen.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getSupportActionBar().getCustomView().findViewById(R.id.change_status_layout).setVisibility(View.VISIBLE);
                getSupportActionBar().getCustomView().findViewById(R.id.toggleSoundControlLayout).setVisibility(View.VISIBLE);
                // Every active group item is reset through closeNavigationMenu. The child under
                // group 8 at previousChildPosition is also deactivated, so the drawer shows no
                // stale highlight.
                for (int i = 0; i < navDrawerItems.size(); i++) {
                    if (navDrawerItems.get(i).getActive()) {
                        closeNavigationMenu(i);
                    }

                    // Runs once per pass over the list, at index 8, to clear the child highlight.
                    if (i == 8) {
                        listDataChild
                                .get(navDrawerItems.get(8).getTitle()).get(previousChildPosition).setActive(false);
                    }
                }
                clearBackStack();
            } else {
                // At the root there is nothing to pop, so this has no effect on the stack.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (doubleBackToExitPressedOnce) {
                    // moveTaskToBack keeps the activity alive instead of finishing it.
                    moveTaskToBack(true);

                } else {
                    this.doubleBackToExitPressedOnce = true;
                    // Thai toast asking for a second back press to leave.
                    Toast.makeText(this, "กดติดกัน 2 ครั้งเพื่ออออกจากแอพพลิเคชั่น", Toast.LENGTH_SHORT).show();
                    // Clears the flag after 2000 ms, so the two presses must fall within that
                    // window.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }


        }


    }


    @Override
    public void setTitle(CharSequence title) {
        // While the logo is visible (home) the title is cleared and hidden, and otherwise the text
        // goes into the custom title view. navLogo and actionBarTitle must already be set by
        // initNavDrawer.
        int isVisible = navLogo.getVisibility();
        if (isVisible != View.VISIBLE) {

            actionBarTitle.setText(title);
            actionBarTitle.setVisibility(View.VISIBLE);

        } else {

            actionBarTitle.setText("");
            actionBarTitle.setVisibility(View.GONE);
        }

    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // mDrawerToggle is null when a subclass never calls initNavDrawer, so the sync is
            // skipped then.
            if (mDrawerToggle != null) mDrawerToggle.syncState();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Exceptions here, including a null toggle, are ignored.
            mDrawerToggle.onConfigurationChanged(newConfig);

        } catch (Exception e) {
        }
    }

    /**
     * Sends the saved taxi ID and the device IMEI through ApiClient.doGetCreditAndRoundInfo.
     */
    public static void doGetCreditAndRoundInfo(ApiClient apiClient, Context ctx) {
        GetCreditAndRoundInfoParam param = new GetCreditAndRoundInfoParam();
        param.set_id(Shared.loadTaxiID(ctx));
        param.setDevice_id(UnitUtils.getIMEI(ctx));
        apiClient.doGetCreditAndRoundInfo(param);
    }


    /**
     * TaxiActivity.creditSnackbar is shared static state, and showThankSnackbar assigns it, so
     * this dismisses whichever snackbar was shown last.
     */
    public static void hideRoundWarningSnackbar() {
        //close snackbar
        if (TaxiActivity.creditSnackbar != null) {
            TaxiActivity.creditSnackbar.dismiss();
        }
    }

    public ProgressDialog showLoadingDialog(Context ctx) {
        // Shows an indeterminate progress dialog with no title and a Thai "processing" message,
        // and returns it so the caller can hide it.
        ProgressDialog progressDialog = progressDialog = ProgressDialog.show(ctx,
                "",
                "กำลังดำเนินการ...",
                true);
        progressDialog.show();
        return progressDialog;
    }

    public void showThankSnackbar(@Nullable View rootView) {
        // Falls back to the taxi_pager view when no root is given. The action's listener is empty,
        // so tapping it only closes the snackbar.
        TaxiActivity.creditSnackbar = Snackbar.make(rootView == null ? findViewById(R.id.taxi_pager) : rootView, "ยินดีด้วย! ตอนนี้คุณสามารถรับงานได้ตามปกติแล้ว", Snackbar.LENGTH_LONG).setAction("ปิด", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        TaxiActivity.creditSnackbar.show();
    }

    /**
     * Same parameters as doGetCreditAndRoundInfo, taxi ID and IMEI, sent through
     * ApiClient.doBuyAShift.
     */
    public void doBuyShift(final ApiClient apiClient, final Context ctx) {
        DriverBuyAShiftParam param = new DriverBuyAShiftParam();
        param.set_id(Shared.loadTaxiID(ctx));
        param.setDevice_id(UnitUtils.getIMEI(ctx));
        apiClient.doBuyAShift(param);
    }

    /**
     * Shows a loading dialog for one second and then swaps it for a failure dialog holding
     * message. The failure dialog ignores back presses and outside taps and closes only through
     * its button.
     */
    public void openFailureDialog(final Context ctx, final String message) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failure);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView failMessage = (TextView) dialog.findViewById(R.id.failMessage);
        failMessage.setText(message);

        Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();

            }
        });
        final ProgressDialog progressDialog = showLoadingDialog(ctx);

        // After 1000 ms the progress dialog is hidden and the failure dialog is shown, on the
        // thread that called this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // hide and show dialog
                progressDialog.hide();
                dialog.show();

            }
        }, 1000);


    }

    public static void cancelNotification(Context ctx) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        // Cancels all notifications this app has posted.
        nMgr.cancelAll();
    }


    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * mTitle is set back on the action bar when the drawer closes and mDrawerTitle when it opens.
     * initNavDrawer sets both to the activity title.
     */
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;

    public ExpandableListView mDrawerList;
    public String[] navMenuTitles;
    public String[] subNavMenuTitles;


    /**
     * Keyed by group title. prepareChildView puts in one key, group 8's title, so group titles
     * must be unique.
     */
    protected HashMap<String, List<NavDrawerItem>> listDataChild;

    ImageView indicatorImgView;
    ImageView newMessageIndicator;


    /**
     * A copy of the persisted flag read in initNavDrawer, where "1" means an unseen notification.
     */
    String isCheckStartShowNotification = "";
    /**
     * previousPosition starts at 0 without an initializer and holds the active group index.
     * previousChildPosition holds the last active child under group 8.
     */
    public int previousPosition, previousChildPosition = 0;
    protected static boolean isVisible = false;


}
