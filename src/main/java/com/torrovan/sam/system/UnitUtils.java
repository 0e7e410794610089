package com.torrovan.sam.system;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.torrovan.taxiapp.utility.Manage;

public class UnitUtils {

	/** The device id the login sent; see Manage.getIMEI. */
	public static String getIMEI(Context context) {
		return Manage.getIMEI(context);
	}

	public static int dipToPixel(Context context, float dip) {
		return unitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, dip);
	}

	/** value in the given TypedValue unit, in whole pixels. */
	public static int unitToPixel(Context context, int unit, float value) {
		return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	/** {width, height} of the default display in pixels. */
	public static int[] getWindowSize(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** At least 600dp on the shorter side. */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
