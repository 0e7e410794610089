package com.torrovan.sam.activities;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrovan.sam.ApplicationMode;
import com.torrovan.sam.SamApplication;
import com.torrovan.sam.engine.Configs;
import com.torrovan.sam.engine.SamMapView;
import com.torrovan.sam.engine.navigation.NavigationRequestOption;
import com.torrovan.sam.engine.navigation.OnRouteResultListener;
import com.torrovan.sam.engine.navigation.RouteStep;
import com.torrovan.sam.views.SamMapTileView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.osmand.data.LatLon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base activity of every screen that may host a SamMapView. A screen without a map works as a
 * plain AppCompatActivity; getMapView() is then null.
 */
public class MapActivity extends AppCompatActivity {

	/** manifest meta-data holding the map key */
	public static final String META_MAP_KEY = "com.torrovan.sam.MAP_KEY";

	private SamMapView mapView;
	private boolean isLoadMapConfigurationFast = false;
	private MapActivityLayers mapLayers;
	private MapActivityActions mapActions;
	private MapViewTrackingUtilities mapViewTrackingUtilities;
	private boolean defaultGPSEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (defaultGPSEnabled) {
			getMyApplication().getLocationProvider().pauseAllUpdates();
		}
		super.onDestroy();
	}

	/** Set before onCreate: true lets the map start from the cached configuration. */
	public void setIsLoadMapConfigurationFast(boolean fast) {
		this.isLoadMapConfigurationFast = fast;
	}

	public boolean isLoadMapConfigurationFast() {
		return isLoadMapConfigurationFast;
	}

	/** The map key from the manifest meta-data META_MAP_KEY, or "" when none is given. */
	public String getMapKey() {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(META_MAP_KEY) != null) {
				return String.valueOf(ai.metaData.get(META_MAP_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public void setMapView(SamMapView mapView) {
		this.mapView = mapView;
	}

	/** The tile view of the map this activity hosts, or null before setMapView. */
	public SamMapTileView getMapView() {
		return mapView == null ? null : mapView.getTileView();
	}

	public void refreshMap() {
		if (getMapView() != null) {
			getMapView().refreshMap();
		}
	}

	public SamApplication getMyApplication() {
		return (SamApplication) getApplication();
	}

	public MapActivityLayers getMapLayers() {
		if (mapLayers == null) {
			mapLayers = new MapActivityLayers(this);
		}
		return mapLayers;
	}

	public MapActivityActions getMapActions() {
		if (mapActions == null) {
			mapActions = new MapActivityActions(this);
		}
		return mapActions;
	}

	public MapViewTrackingUtilities getMapViewTrackingUtilities() {
		if (mapViewTrackingUtilities == null) {
			mapViewTrackingUtilities = new MapViewTrackingUtilities(this);
		}
		return mapViewTrackingUtilities;
	}

	/** Records whether the engine's own location updates are on (SamMapView switches them), so onDestroy pauses them. */
	public void enableDefaultGPS(boolean enable) {
		defaultGPSEnabled = enable;
	}

	/**
	 * Requests a route from the direction proxy (GET proxyUrl with origin, destination, mode and
	 * waypoints) on a worker thread, shows it on the route layer and reports it on the UI thread.
	 * The answer's "steps" array gives the steps (latitude, longitude).
	 */
	public void showRoute(final ApplicationMode mode, final LatLon from, final LatLon to,
			final NavigationRequestOption option, final OnRouteResultListener listener, final String proxyUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				String raw = null;
				final List<RouteStep> steps = new ArrayList<RouteStep>();
				if (getMyApplication().getRoutingHelper().getProgressBar() != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getMyApplication().getRoutingHelper().getProgressBar().updateProgress(0);
						}
					});
				}
				try {
					StringBuilder q = new StringBuilder(proxyUrl);
					q.append(proxyUrl.contains("?") ? "&" : "?");
					q.append("origin=").append(from.getLatitude()).append(',').append(from.getLongitude());
					q.append("&destination=").append(to.getLatitude()).append(',').append(to.getLongitude());
					NavigationRequestOption o = option == null ? new NavigationRequestOption() : option;
					q.append("&mode=").append(o.getMode()).append("&steps=").append(o.isSteps());
					q.append("&travel=").append(URLEncoder.encode(String.valueOf(mode), "UTF-8"));
					if (o.getWaypoints() != null) {
						StringBuilder w = new StringBuilder();
						for (LatLon p : o.getWaypoints()) {
							w.append(w.length() > 0 ? "|" : "").append(p.getLatitude()).append(',').append(p.getLongitude());
						}
						q.append("&waypoints=").append(URLEncoder.encode(w.toString(), "UTF-8"));
					}
					HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
					c.setConnectTimeout(15000);
					c.setReadTimeout(15000);
					if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
						raw = new String(Configs.readBytes(c.getInputStream()), "UTF-8");
						JSONArray arr = new JSONObject(raw).optJSONArray("steps");
						for (int i = 0; arr != null && i < arr.length(); i++) {
							JSONObject s = arr.getJSONObject(i);
							steps.add(new RouteStep(new LatLon(s.getDouble("latitude"), s.getDouble("longitude"))));
						}
						success = true;
					}
					c.disconnect();
				} catch (Exception e) {
					System.out.println("[ERROR] showRoute>" + e.getMessage());
				}
				final boolean ok = success;
				final String result = raw;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							List<LatLon> points = new ArrayList<LatLon>();
							points.add(from);
							for (RouteStep s : steps) {
								points.add(s.getLocation());
							}
							points.add(to);
							getMapLayers().getRouteLayer().setRoute(to, points);
							refreshMap();
						}
						if (getMyApplication().getRoutingHelper().getProgressBar() != null) {
							getMyApplication().getRoutingHelper().getProgressBar().finish();
						}
						if (listener != null) {
							listener.onResponse(ok, steps, result);
						}
					}
				});
			}
		}).start();
	}

	/** Removes the route shown to that destination. */
	public void clearRoute(LatLon destination) {
		getMapLayers().getRouteLayer().clearRoute(destination);
		refreshMap();
	}
}
