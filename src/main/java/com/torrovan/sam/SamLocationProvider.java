package com.torrovan.sam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import net.osmand.Location;

/**
 * The engine's own location source: GPS and network fixes from Android's LocationManager while
 * updates are resumed. Without location permission it stays silent.
 */
public class SamLocationProvider implements LocationListener {

	private final Context ctx;
	private android.location.Location lastLocation;
	private boolean updating;

	public SamLocationProvider(Context ctx) {
		this.ctx = ctx;
	}

	private LocationManager manager() {
		return (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	}

	private boolean permitted() {
		return ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressLint("MissingPermission")
	public void resumeAllUpdates() {
		LocationManager lm = manager();
		if (updating || lm == null || !permitted()) {
			return;
		}
		for (String provider : lm.getProviders(true)) {
			if (LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)) {
				lm.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
			}
		}
		updating = true;
	}

	public void pauseAllUpdates() {
		LocationManager lm = manager();
		if (lm != null) {
			lm.removeUpdates(this);
		}
		updating = false;
	}

	@SuppressLint("MissingPermission")
	public Location getLastKnownLocation() {
		android.location.Location l = lastLocation;
		LocationManager lm = manager();
		if (l == null && lm != null && permitted()) {
			for (String provider : lm.getProviders(true)) {
				android.location.Location c = lm.getLastKnownLocation(provider);
				if (c != null && (l == null || c.getTime() > l.getTime())) {
					l = c;
				}
			}
		}
		if (l == null) {
			return null;
		}
		Location r = new Location(l.getProvider(), l.getLatitude(), l.getLongitude());
		if (l.hasAccuracy()) {
			r.setAccuracy(l.getAccuracy());
		}
		r.setTime(l.getTime());
		return r;
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		lastLocation = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
