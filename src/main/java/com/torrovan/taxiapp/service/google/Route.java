package com.torrovan.taxiapp.service.google;

import java.util.HashMap;
import java.util.List;

public class Route {

	private List<RouteLeg> legs;
	private String copyrights;
	private HashMap<String, String> overview_polyline;
	
	public String getOverviewPolyline() {
		// Returns the map's "points" entry, or null if that key is absent; throws
		// NullPointerException if the map was never filled.
		return overview_polyline.get("points");
	}
	
	public String getCopyrights() {
		return copyrights;
	}
	
	public List<RouteLeg> getLegs() {
		return legs;
	}

}
