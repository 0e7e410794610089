package com.torrovan.sam.activities;

import android.app.AlertDialog;

import net.osmand.Location;

/**
 * Actions the map offers the user.
 */
public class MapActivityActions {

	private final MapActivity activity;

	public MapActivityActions(MapActivity activity) {
		this.activity = activity;
	}

	/** Tells the last known position in a dialog (the accessible form of "back to location"). */
	public void whereAmIDialog() {
		Location l = activity.getMyApplication().getLocationProvider().getLastKnownLocation();
		String msg = l == null ? "Location unknown"
				: String.format(java.util.Locale.US, "Latitude %.5f, longitude %.5f", l.getLatitude(), l.getLongitude());
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}
}
