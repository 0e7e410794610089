/*
 * Holds app-wide static state the screens share and reads and writes three private preference
 * files: sharedData, taxiDetails and taxiID. It also builds and shows the DialogPlus family. Every
 * call through prefs records the application context, and loadString and getCurrentLocation fall
 * back on that context when none is passed, so one Context-taking call or a set Shared.activity
 * must come first. Dialog methods move to the given activity's UI thread through onUi and do
 * nothing for a null activity; some also skip a finishing activity. Images are decoded with
 * power-of-two sub-sampling and rotated by their EXIF orientation.
 */
package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.torrovan.taxiapp.ShowImageActivity;
import com.torrovan.taxiapp.event.passengerCallResponseEvent;
import com.torrovan.taxiapp.event.taxiGotJobResponseEvent;
import com.torrovan.taxiapp.service.model.Address;
import com.torrovan.taxiapp.service.model.Garage;
import com.torrovan.taxiapp.service.model.Passenger;
import com.torrovan.taxiapp.service.model.Province;
import com.torrovan.taxiapp.service.model.TaxiStatus;

import net.osmand.data.LatLon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * State the screens share, the app's string preferences, and the factory that builds and shows
 * the DialogPlus* dialogs. Dialogs are built and shown on the UI thread of the given activity, so
 * the socket listeners may call the factory directly.
 */
public class Shared {

    /** Preference file of save/loadString and of the status values below. */
    private static final String PREFS = "sharedData";
    /** Written by BaseActivity.saveTaxiDetails and read raw by several screens. */
    private static final String TAXI_DETAILS = "taxiDetails";
    /** Same file and key as BaseActivity.saveTaxiID/loadTaxiID. */
    private static final String TAXI_ID = "taxiID";

    /**
     * Passed unchanged to the DialogPlus selector constructors below.
     */
    public interface onSelectListener {
        void onInvoke(int index);
    }

    // Wallet limits in baht. A wallet at the floor has no credit left: at that value the list and
    // DialogAlertCredit both show the zero-balance wording.
    public static final int CREATE_MINIMUM_GPSTHAI = 0;
    public static final int WALLET_SERVICE_CHARGE = 0;
    public static final int WARNING_CREATE_MINIMUM = 100;

    /** Periods in ms until the configuration from the server replaces them. */
    public static int REQUEST_UPDATE_TIMER = 60000;
    public static int REQUEST_GOT_STATUS_JOB_TIMER = 10000;

    /**
     * Fallback context for loadString and getCurrentLocation while no prefs call has recorded
     * appContext.
     */
    public static Activity activity;
    /**
     * Starts empty; nothing in this class sets it.
     */
    public static String token = "";
    public static String UID;
    public static passengerCallResponseEvent event;
    public static Passenger passenger;
    public static int balanceLeft;
    public static long timeLeft;
    public static String isfree;
    public static String freemsg;
    public static boolean inTaxiMapActivity = false;
    public static boolean shouldShowNotification = false;
    public static boolean track;
    public static boolean showTaxiNearAlert;
    public static double currentMapCenterLat;
    public static double currentMapCenterLng;
    /**
     * Kept apart from currentLocation; this class does not keep the two in sync.
     */
    public static double taxi_current_lat;
    public static double taxi_current_lon;

    /**
     * Only one floating dialog is tracked here; showFloatingAlertDialog dismisses a showing one
     * before replacing it.
     */
    public static DialogPlus_Floating dialogPlus_floating;
    /**
     * Tracked the same way by showPassengerCallDialog.
     */
    public static DialogPlusPassengerCall dialogPassengerCall;

    /** The dialog of the last showDialogBalance, closed by dismissDialog. */
    private static DialogPlus dialog;
    /**
     * Application context recorded by prefs(); loadString does not set it, it only reads it.
     */
    private static Context appContext;
    /** 0,0 until the first fix arrives. */
    private static LatLon currentLocation = new LatLon(0, 0);

    /** Until a fix arrives here, the last one the app stored (GPSService's last known fix); 0,0 if none. */
    public static LatLon getCurrentLocation() {
        // The recorded application context wins over the current activity.
        Context context = appContext != null ? appContext : activity;
        // A position of exactly 0,0 counts as no fix. With nothing stored, the "0" defaults turn
        // into a new 0,0 object, and a stored value that is not a number makes parseDouble throw
        // NumberFormatException.
        if (currentLocation.getLatitude() == 0 && currentLocation.getLongitude() == 0 && context != null) {
            // A new LatLon is built on each call; the stored pair is not copied into
            // currentLocation.
            return new LatLon(Double.parseDouble(MySharedPreferences.getLocaltionLat(context)),
                    Double.parseDouble(MySharedPreferences.getLocaltionLng(context)));
        }
        // Also reached with no context at all, which returns the initial 0,0.
        return currentLocation;
    }

    public static void setCurrentLocation(LatLon location) {
        // Setting 0,0 brings back the stored fallback, while a null location makes the next
        // getCurrentLocation throw.
        currentLocation = location;
    }

    /* ---------- preferences ---------- */

    private static SharedPreferences prefs(Context context, String name) {
        // This side effect on every read and write is what lets loadString work later without a
        // Context.
        appContext = context.getApplicationContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // commit writes synchronously, so loadString sees the value right after.
        prefs(context, PREFS).edit().putString(key, value).commit();
    }

    /**
     * Reads through the last Context handed to any method here, or Shared.activity. A missing key
     * reads "".
     */
    public static String loadString(String key) {
        // Unlike the other readers this does not go through prefs, so it never records a context
        // itself.
        Context context = appContext != null ? appContext : activity;
        if (context == null) {
            // Before any context is known, a read looks the same as a missing key.
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void removePrefs(Context context, String key) {
        prefs(context, PREFS).edit().remove(key).commit();
    }

    public static void saveShowOnlyOnceStatus(Context context, String key, boolean status) {
        prefs(context, PREFS).edit().putBoolean(key, status).commit();
    }

    public static boolean loadShowOnlyOnceStatus(Context context, String key) {
        // Reads false until the flag has been saved as true.
        return prefs(context, PREFS).getBoolean(key, false);
    }

    public static void saveRegistered(Context context, String key, boolean registered) {
        // Writes a caller-chosen boolean key into the same file as the show-once flags.
        prefs(context, PREFS).edit().putBoolean(key, registered).commit();
    }

    public static void setStartShowNotification(Context context, String value) {
        save(context, "START_SHOW_NOTIFICATION", value);
    }

    public static String getStartShowNotification(Context context) {
        // Unlike the other string getters here, the default is "0", not "".
        return prefs(context, PREFS).getString("START_SHOW_NOTIFICATION", "0");
    }

    public static void setStatusJobDriver(Context context, String status) {
        save(context, "STATUS_JOB_DRIVER", status);
    }

    public static String getStatusJobDriver(Context context) {
        return prefs(context, PREFS).getString("STATUS_JOB_DRIVER", "");
    }

    public static void setStatusPassengerAccept(Context context, String status) {
        save(context, "STATUS_PASSENGER_ACCEPT", status);
    }

    public static String getStatusPassengerAccept(Context context) {
        return prefs(context, PREFS).getString("STATUS_PASSENGER_ACCEPT", "");
    }

    public static void addWallet(Context context, int wallet) {
        // Reads 0 when never stored, which is the same value as CREATE_MINIMUM_GPSTHAI.
        prefs(context, PREFS).edit().putInt("WALLET", wallet).commit();
    }

    public static int getWallet(Context context) {
        return prefs(context, PREFS).getInt("WALLET", 0);
    }

    public static void addServiceChage(Context context, int serviceCharge) {
        prefs(context, PREFS).edit().putInt("SERVICE_CHARGE", serviceCharge).commit();
    }

    public static int getServiceChage(Context context) {
        return prefs(context, PREFS).getInt("SERVICE_CHARGE", 0);
    }

    public static void addCreateDvia(Context context, String createdVia) {
        save(context, "CREATE_DVIA", createdVia);
    }

    public static void saveJob(Context context, taxiGotJobResponseEvent job) {
        // Gson writes the event's fields as JSON; a null job is stored as the text "null".
        save(context, "JOB", new Gson().toJson(job));
    }

    /** The job saved last, or null when none was saved. */
    public static taxiGotJobResponseEvent loadJob(Context context) {
        // The empty default and a stored "null" both make Gson return null; text that is not valid
        // JSON for the class throws JsonSyntaxException.
        return new Gson().fromJson(prefs(context, PREFS).getString("JOB", ""), taxiGotJobResponseEvent.class);
    }

    /* ---------- taxi details ---------- */

    public static void saveTaxiID(Context context, String taxiID) {
        // The file and the key are both named taxiID; saveTaxiDetails writes a separate taxiID key
        // into the taxiDetails file, and this class does not keep the two in sync.
        prefs(context, TAXI_ID).edit().putString("taxiID", taxiID).commit();
    }

    public static String loadTaxiID(Context context) {
        return prefs(context, TAXI_ID).getString("taxiID", "");
    }

    public static String loadTaxiValues(Context context, String key) {
        // Reads raw strings; a key stored as a boolean or int, such as allowpsgcontact or
        // car_color, throws ClassCastException through getString.
        return prefs(context, TAXI_DETAILS).getString(key, "");
    }

    public static String loadTaxiFullName(Context context) {
        SharedPreferences sharedPreferences = prefs(context, TAXI_DETAILS);
        // Missing parts read "", so only a first name "A" gives "A " and nothing stored gives a
        // single space.
        return sharedPreferences.getString("taxifname", "") + " " + sharedPreferences.getString("taxilname", "");
    }

    /** Read back by TaxiActivity and TaxiBackgroundService for the plate reports. */
    public static void saveTaxiToTaxiOK(Context context, String prefixCarplate, String carplate, String carProvince, String citizenId) {
        // All four values go through one editor and one commit. The plate is kept under
        // "Carplate", while saveTaxiDetails uses "carlicense"; prefixCarplate is shared, so the
        // later of the two saves wins.
        prefs(context, TAXI_DETAILS).edit()
                .putString("prefixCarplate", prefixCarplate)
                .putString("Carplate", carplate)
                .putString("carprovince", carProvince)
                .putString("citizenid", citizenId)
                .commit();
    }

    /**
     * Same keys as BaseActivity.saveTaxiDetails, plus the plate parts. The file is not cleared, so
     * what saveTaxiToTaxiOK wrote stays.
     */
    public static void saveTaxiDetails(Context context, String username, String password, String taxiCitzNum, String taxiPassword,
                                       String taxifname, String taxilname, String taxiID, String phoneNumber, boolean allowpsgcontact,
                                       String carplate, String prefixCarplate, String carplateFormal, String address, String province,
                                       String distrinct, String tambon, String zipcode, String carType, int carColor, String carColorOther,
                                       boolean outbound, boolean carryon, boolean english, boolean firstTime) {
        // No clear() is called, so keys not listed keep their old values.
        prefs(context, TAXI_DETAILS).edit()
                .putString("username", username)
                .putString("password", password)
                .putString("taxicitznum", taxiCitzNum)
                .putString("taxipassword", taxiPassword)
                .putString("taxifname", taxifname)
                .putString("taxilname", taxilname)
                .putString("taxiID", taxiID)
                .putString("phoneNumber", phoneNumber)
                .putBoolean("allowpsgcontact", allowpsgcontact)
                .putString("carlicense", carplate)
                .putString("prefixCarplate", prefixCarplate)
                .putString("carplateformal", carplateFormal)
                .putString("address", address)
                .putString("province", province)
                .putString("distrinct", distrinct)
                .putString("tambon", tambon)
                .putString("zipcode", zipcode)
                .putString("car_type", carType)
                .putInt("car_color", carColor)
                .putString("car_color_other", carColorOther)
                .putBoolean("outbound", outbound)
                .putBoolean("carryon", carryon)
                .putBoolean("english", english)
                .putBoolean("firstTime", firstTime)
                .commit();
    }

    /* ---------- dialogs ---------- */

    private static void onUi(final Activity activity, Runnable show) {
        // runOnUiThread runs the action at once on the UI thread and posts it from any other
        // thread; a null activity silently shows nothing.
        if (activity != null) {
            activity.runOnUiThread(show);
        }
    }

    public static void showDialog(final Activity activity, final String desc, final String desc2, final int type) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // Checked inside the action, so it reflects the activity at the moment of showing,
                // not at the time of the call.
                if (!activity.isFinishing()) {
                    new DialogPlus(activity, desc, desc2, type).show();
                }
            }
        });
    }

    public static void showDialog(final Activity activity, final String title, final String desc, final boolean openTitle,
                                  final boolean openCloseButton, final String uid, final Passenger passenger) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new DialogPlus(activity, title, desc, openTitle, openCloseButton, uid, passenger).show();
                }
            }
        });
    }

    /** type 3 is the loading box that dismissDialog closes. A previous one is closed first. */
    public static void showDialogBalance(final Activity activity, final int type) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // Runs before the finishing check, so even a finishing activity gets its old box
                // closed and the field cleared.
                dismissDialog();
                if (!activity.isFinishing()) {
                    // Only this method assigns the field, so dismissDialog closes only boxes
                    // opened here.
                    dialog = new DialogPlus(activity, type);
                    dialog.show();
                }
            }
        });
    }

    public static void dismissDialog() {
        // The field is cleared whether or not the dialog was still showing, so a second call does
        // nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void showDialogCancel(final Activity activity, final Boolean status) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new DialogPlus(activity, status).show();
                }
            }
        });
    }

    public static void showSelector(final Activity activity, final String title, final ArrayList<Address> items,
                                    final onSelectListener listener) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // Selectors have no finishing check, unlike showDialog.
                new DialogPlus(activity, title, items, listener).show();
            }
        });
    }

    public static void showSelectorCityGarage(final Activity activity, final String title, final ArrayList<Province> items,
                                              final onSelectListener listener) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // The extra empty string selects a different DialogPlus constructor from the
                // four-argument one used by showSelector.
                new DialogPlus(activity, title, items, listener, "").show();
            }
        });
    }

    public static void showSelectorGarage(final Activity activity, final String title, final ArrayList<Garage> items,
                                          final onSelectListener listener) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // Same four-argument constructor as showSelector, with a garage list.
                new DialogPlus(activity, title, items, listener).show();
            }
        });
    }

    public static void showDialogPlusItemList(final Context context, final Activity activity, final int type, final ArrayList<String> list,
                                              final boolean isEditProfileCar, final Uri imageUri) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // onUi looks only at activity, so a null activity shows nothing even when context
                // is set.
                new DialogPlusItemList(context, activity, type, list, isEditProfileCar, imageUri).show();
            }
        });
    }

    public static void showDialogPlusItemList(final Context context, final Activity activity, final int type, final ArrayList<String> list,
                                              final ImageView imageView, final ImageView cameraView) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                new DialogPlusItemList(context, activity, type, list, imageView, cameraView).show();
            }
        });
    }

    public static void showDialogCheckSameCarPlate(final Activity activity, final List<TaxiStatus> data) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new DialogPlusSameCarPlate(activity, data).show();
                }
            }
        });
    }

    public static void showFloatingAlertDialog(final Activity activity, boolean appStillOpen) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // The previous dialog is dismissed before the field is overwritten, so this field
                // never tracks two at once; there is no finishing check here.
                if (dialogPlus_floating != null && dialogPlus_floating.isShowing()) {
                    dialogPlus_floating.dismiss();
                }
                dialogPlus_floating = new DialogPlus_Floating(activity);
                dialogPlus_floating.show();
            }
        });
    }

    public static void showPassengerCallDialog(final Activity activity, final String uid, final passengerCallResponseEvent event,
                                               final boolean appStillOpen) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                if (dialogPassengerCall != null && dialogPassengerCall.isShowing()) {
                    dialogPassengerCall.dismiss();
                }
                // Unlike showFloatingAlertDialog, this passes appStillOpen on to the dialog.
                dialogPassengerCall = new DialogPlusPassengerCall(activity, uid, event, appStillOpen);
                dialogPassengerCall.show();
            }
        });
    }

    public static void showLoginAlertDialog(final Activity activity, boolean show) {
        onUi(activity, new Runnable() {
            @Override
            public void run() {
                // The login dialog is skipped for a finishing activity.
                if (!activity.isFinishing()) {
                    new DialogPlus_Login(activity).show();
                }
            }
        });
    }

    /* ---------- images ---------- */

    /**
     * Decodes the image at uri, sub-sampled by a power of two so that it is no smaller than
     * reqWidth x reqHeight. Null when it cannot be read.
     */
    public static Bitmap calculateBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int sampleSize = 1;
            // The size is doubled while both halved sides stay at or above the request. For a
            // 4000x3000 image and 1000x750, this gives 2, then 4 (1000x750 exactly), and stops
            // before 8 because 500 < 1000.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // BitmapFactory treats the sample size as a power of two, which the loop already
            // guarantees.
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            // The stream is opened again because the bounds pass consumed the first one.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, including an unreadable uri or a null stream, returns null.
            e.printStackTrace();
            return null;
        }
    }

    /** The EXIF orientation code of the file at path; 0 when it has none or cannot be read. */
    public static int getOrientation(String path) {
        try {
            // ORIENTATION_UNDEFINED is 0, so a file without the tag and a file that cannot be read
            // (the catch below) both give 0.
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        // Only delegates; the rotation logic lives in ShowImageActivity.
        return ShowImageActivity.rotateBitmap(orientation, bitmap);
    }
}
