package com.torrovan.taxiapp.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.torrovan.taxiapp.R;

import java.util.concurrent.TimeUnit;

public class Utility {

    private static final String TAG = "TaxiApp";
    private static final long SLIDE_DURATION = 300;

    /** The device id the login sent; see Manage.getIMEI. */
    public static String getIMEI(Context context) {
        return Manage.getIMEI(context);
    }

    public static void Log(int priority, String msg) {
        Log.println(priority, TAG, msg);
    }

    /** Status bar in the app's dark colour, as while the taxi takes jobs. */
    public static void initStatusTitlebar(Activity activity) {
        setStatusBarColor(activity, R.color.colorPrimaryDark);
    }

    /** Status bar in red, as while the taxi is on hold. */
    public static void initStatusTitlebarOff(Activity activity) {
        setStatusBarColor(activity, R.color.RED_DARK);
    }

    private static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /** Shows the offline alert when there is no connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean available = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!available) {
            DialogUtils.showAlert(context, context.getString(R.string.app_name), context.getString(R.string.error_network_offline));
        }
        return available;
    }

    /** The view slides in from the left edge. */
    public static void setAnimationChangPageLeft(View view) {
        slide(view, -1f, 0f);
    }

    /** The view slides out to the right edge. */
    public static void setAnimationChangPageRigth(View view) {
        slide(view, 0f, 1f);
    }

    private static void slide(View view, float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(SLIDE_DURATION);
        view.startAnimation(animation);
    }

    public static long getMinutes(long millis) {
        return TimeUnit.MILLISECONDS.toMinutes(millis);
    }
}
