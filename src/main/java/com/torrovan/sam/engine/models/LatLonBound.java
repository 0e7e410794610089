/*
 * Sorts the latitudes and longitudes of two corner points into minimum and maximum bounds, so the
 * corners may come in either order. The bounds are fixed once the box is built.
 */
package com.torrovan.sam.engine.models;

import net.osmand.data.LatLon;

/**
 * A latitude/longitude box given by two corners in any order.
 */
public class LatLonBound {
	private final double minLat;
	private final double minLon;
	private final double maxLat;
	private final double maxLon;

	public LatLonBound(LatLon corner1, LatLon corner2) {
		minLat = Math.min(corner1.getLatitude(), corner2.getLatitude());
		maxLat = Math.max(corner1.getLatitude(), corner2.getLatitude());
		minLon = Math.min(corner1.getLongitude(), corner2.getLongitude());
		maxLon = Math.max(corner1.getLongitude(), corner2.getLongitude());
	}

	public LatLon getCenter() {
		// Example: corners (20, 102) and (10, 100) give bounds 10 to 20 and 100 to 102, and a
		// centre of (15, 101).
		return new LatLon((minLat + maxLat) / 2, (minLon + maxLon) / 2);
	}

	public double getMinLat() {
		return minLat;
	}

	public double getMinLon() {
		return minLon;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public double getMaxLon() {
		return maxLon;
	}
}
