package com.torrovan.sam.engine.navigation;

import net.osmand.data.LatLon;

/**
 * One step of a route: where it starts, what to do there and how far it goes (metres).
 */
public class RouteStep {
	private final LatLon location;
	private final String instruction;
	private final double distance;

	public RouteStep(LatLon location, String instruction, double distance) {
		this.location = location;
		this.instruction = instruction;
		this.distance = distance;
	}

	public LatLon getLocation() {
		return location;
	}

	public String getInstruction() {
		return instruction;
	}

	public double getDistance() {
		return distance;
	}
}
