package com.torrovan.sam.engine.navigation;

import net.osmand.data.LatLon;

/**
 * One step of a route: where it starts.
 */
public class RouteStep {
	private final LatLon location;

	public RouteStep(LatLon location) {
		this.location = location;
	}

	public LatLon getLocation() {
		return location;
	}
}
