package com.torrovan.sam.activities;

import net.osmand.Location;

/**
 * Keeps the map on the device's position.
 */
public class MapViewTrackingUtilities {

	private final MapActivity activity;

	public MapViewTrackingUtilities(MapActivity activity) {
		this.activity = activity;
	}

	/** Centres the map on the engine's last known location, if there is one. */
	public void backToLocationImpl() {
		Location l = activity.getMyApplication().getLocationProvider().getLastKnownLocation();
		if (l != null && activity.getMapView() != null) {
			activity.getMapView().getAnimatedDraggingThread().startMoving(l.getLatitude(), l.getLongitude(),
					activity.getMapView().getZoom(), true);
		}
	}
}
