/*
 * Static helpers for version checks, device identity, distance formatting, clearing app storage
 * and three network-status snackbars. value turns a version string into a comparable number, and
 * both checkVersion and mMamageShowNotificationUpdate use it to decide whether to ask for an
 * update. The snackbars live in static fields, so each new... builder must run before its show
 * method, while the diss methods accept a field that was never set. getInstance creates an
 * instance lazily, yet every helper here is static.
 */
package com.torrovan.taxiapp.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.torrovan.taxiapp.LoginActivity;
import com.torrovan.taxiapp.BuildConfig;
import com.torrovan.taxiapp.R;

import java.io.File;

import org.jsoup.Jsoup;

public class Manage {

    private static Context mContext;
    private static Manage mManage = null;

    private static Snackbar alertSnackbar;
    private static Snackbar alertSnackbarMain;
    private static Snackbar alertSnackbarSuccess;

    public static Manage getInstance (){
        if (mManage == null){
            mManage = new Manage();
        }
        return mManage;
    }

    /**
     * Returns true when the app may continue, either because the installed version is not older
     * than onServiceVersion or because some step threw. If the installed version is older, it
     * shows the update dialog and returns false. The store page is still fetched over the network
     * with a 5 s timeout, so this must run off the main thread, and a failed fetch or a missing
     * element yields true before any comparison.
     */
    public static boolean checkVersion(AppCompatActivity activity, String onServiceVersion) {
        boolean isGo = false;
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String curVersion = pInfo.versionName;

            final String googleUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&hl=en";

            String newVersion = Jsoup.connect(googleUrl)
                    .timeout(5000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select("div[itemprop=softwareVersion]")
                    .first()
                    .ownText();
            // The store version is not used; the server's version is compared instead.
            newVersion = onServiceVersion;
            // Example: installed 1.2.3 against server 1.3.0 gives value 10203 and 10300, so the
            // update dialog appears.
            if (value(curVersion) < value(newVersion)) {
                Shared.showDialog(activity,activity.getString(R.string.text_please_update),"",1);
            } else {
                isGo = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isGo = true;
        }

        return isGo;
    }
    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    public static String getVersion(Context c) {
        String version = "";
        PackageManager manager = c.getPackageManager();
        try {
            version = manager.getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Prefers the telephony device id and falls back to ANDROID_ID when that id is null. Any
     * exception, such as a missing phone-state permission, is printed and null is returned.
     */
    public static String getIMEI(Context context) {
        String IMEI = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI =  tm.getDeviceId();
            if (IMEI == null) {
                IMEI = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }
        } catch (Exception ex) {
            System.out.println("[DEBUG] get IMEI [ERROR]>>" + ex.getMessage());
        }
        return IMEI;
    }

    /**
     * Turns a dotted version into one number by recursing on the last dot, multiplying the left
     * part by 100 and adding the right part. For example, "2.10" gives 2*100+10 = 210 and "1.2.3"
     * gives (1*100+2)*100+3 = 10203. Each part is trimmed first.
     */
    public static long value(String string) {
        string = string.trim();
        long val = 0;
        try {
            if (string.contains(".")) {
                final int index = string.lastIndexOf(".");
                val = value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
            } else {
                val = Long.valueOf(string);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            val = Long.valueOf(string);
        }
        return val;
    }


    public static String getDeviceName() {
        // Joins manufacturer, model and release with the name of the VERSION_CODES field found at
        // index SDK_INT in the reflected field array.
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
    }

    /**
     * Acts only in the gpsthai flavor, where staus false shows the view and true hides it with
     * GONE. In other flavors the visibility is left as it is.
     */
    public static void manageVisility (View view, boolean staus){
        if (BuildConfig.FLAVOR.equals("gpsthai")){
            if (!staus){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats a distance given in meters as meters or kilometers.
     */
    public static String formatDist(float meters) {
        // Below 1000 m it shows whole meters. Below 10000 m it shows kilometers with one truncated
        // decimal, so 2560 gives 2.5. From 10000 m up it shows whole kilometers, so 15300 gives
        // 15.
        if (meters <1000) {
            return (int)meters + " " + "เมตร";
        } else if (meters < 10000) {
            return formatDec(meters/1000f, 1) + " " + "กิโลเมตร";
        } else {
            return ((int)(meters/1000f)) + "" + "กิโลเมตร";
        }
    }

    /**
     * Formats a float truncated to the given number of decimal places.
     */
    static String formatDec(float val, int dec) {
        // Truncates rather than rounds: 3.47 with dec 1 gives factor 10, front 3 and back
        // (int)34.7 % 10 = 4, so the result is "3.4".
        int factor = (int)Math.pow(10, dec);

        int front = (int)(val);
        int back = (int)Math.abs(val * (factor)) % factor;

        return front + "." + back;
    }

    /**
     * Shows the update dialog when the installed version is older than either given version.
     * Lookup or parse failures are printed, and then nothing is shown.
     */
    public static void mMamageShowNotificationUpdate(Activity activity,String appBeamOKVersion, String versionOnserver) {
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String curVersion = pInfo.versionName;
            if (value(curVersion) < value(versionOnserver) || value(curVersion) < value(appBeamOKVersion)) {
                ManageDialog.showAlertDialogNotificationUpdateApp(activity,activity.getString(R.string.text_please_update));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("LongLogTag")
    public static void clearApplicationData(Context context) {
        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for(String s : children){
                if(!s.equals("lib")){
                    deleteDir(new File(appDir, s));
                    Log.i("EEEEEERRRRRRROOOOOOORRRR", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. The first child
     * that cannot be removed stops the walk and returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Builds the snackbar without showing it, as an indefinite snackbar on the login_layout view
     * whose retry action starts LoginActivity and finishes the current activity. Call
     * showAlertSnackbar afterwards to display it.
     */
    public static void newAlertSnackbarFail(View view, final Activity context){
        alertSnackbar = Snackbar.make(view.findViewById(R.id.login_layout), "ปัญหาทางเครือข่าย กรุณาตรวจสอบการเชื่อมต่อของคุณ!!", Snackbar.LENGTH_INDEFINITE);
        alertSnackbar.setAction("ลองใหม่", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refresh = new Intent(context,LoginActivity.class);
                context.startActivity(refresh);
                context.finish();
            }
        });

        View snackBarView = alertSnackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context,R.color.RED_TRAN_BG_SNACK_FAIL));
        alertSnackbar.setActionTextColor(ContextCompat.getColor(context,R.color.COLOR_YELLOW));
    }
    /**
     * Same as the login variant but anchored on rootView, and its retry action only dismisses the
     * snackbar.
     */
    public static void newAlertMainSnackbarFail(View view, final Activity context){
        alertSnackbarMain = Snackbar.make(view.findViewById(R.id.rootView), "ปัญหาทางเครือข่าย กรุณาตรวจสอบการเชื่อมต่อของคุณ!!", Snackbar.LENGTH_INDEFINITE);
        alertSnackbarMain.setAction("ลองใหม่", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertSnackbarMain != null) {
                    alertSnackbarMain.dismiss();
                }
            }
        });

        View snackBarView = alertSnackbarMain.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context,R.color.RED_TRAN_BG_SNACK_FAIL));
        alertSnackbarMain.setActionTextColor(ContextCompat.getColor(context,R.color.COLOR_YELLOW));
    }
    public static void showMainAlertSnackbar(){
        // Requires newAlertMainSnackbarFail to have run first. The isShown check skips show while
        // the snackbar is already visible.
        if(!alertSnackbarMain.isShown()) {
            alertSnackbarMain.show();
        }
    }
    public static void dissMainAlertSnackbar(){
        if (alertSnackbarMain != null) {
            alertSnackbarMain.dismiss();
        }
    }
    public static void showAlertSnackbar(){
        // Requires newAlertSnackbarFail to have run first.
        if(!alertSnackbar.isShown()) {
            alertSnackbar.show();
        }
    }
    public static void dissAlertSnackbar(){
        if (alertSnackbar != null) {
            alertSnackbar.dismiss();
        }
    }
    /**
     * Builds, without showing, a long-duration snackbar on login_layout that has no action.
     */
    public static void newAlertSnackbarSuccess(View view,Activity context){
        alertSnackbarSuccess = Snackbar.make(view.findViewById(R.id.login_layout), "เครือข่ายพร้อมใช้งาน", Snackbar.LENGTH_LONG);

        alertSnackbarSuccess.getView();
        alertSnackbarSuccess.setActionTextColor(ContextCompat.getColor(context,R.color.ORANGE));
    }
    public static void showAlertSnackbarSuccess(){
        // Requires newAlertSnackbarSuccess to have run first.
        if(!alertSnackbarSuccess.isShown()) {
            alertSnackbarSuccess.show();
        }
    }
    public static void dissAlertSnackbarSuccess(){
        if (alertSnackbarSuccess != null) {
            alertSnackbarSuccess.dismiss();
        }

    }
}
