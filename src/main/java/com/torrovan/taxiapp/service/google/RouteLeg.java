/*
 * Wraps one leg's distance and duration, each a map whose "text" entry is returned as is and whose
 * "value" entry is parsed to a float.
 */
package com.torrovan.taxiapp.service.google;

import java.util.HashMap;

public class RouteLeg {

	private HashMap<String, String> distance;
	private HashMap<String, String> duration;
	
	public String getDistanceText() {
		return distance.get("text");
	}
	
	public float getDistanceValue() {
		// For example, a "value" of "1520" gives 1520.0; a missing entry makes Float.valueOf throw
		// NullPointerException, and non-numeric text makes it throw NumberFormatException.
		return Float.valueOf(distance.get("value"));
	}
	
	public String getDurationText() {
		return duration.get("text");
	}
	
	public float getDurationValue() {
		return Float.valueOf(duration.get("value"));
	}
	
}
