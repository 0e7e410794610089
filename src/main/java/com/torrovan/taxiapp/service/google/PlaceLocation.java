package com.torrovan.taxiapp.service.google;

import java.util.HashMap;

/**
 * Unboxing the stored Double throws NullPointerException if the "lat" or "lng" key is absent.
 */
public class PlaceLocation {

	private HashMap<String, Double> location;

	/**
	 * Get Location Latitude
	 * 
	 * @return: Latitude
	 */
	public double getLat() {
		return location.get("lat");
	}

	/**
	 * Get Location Longitude
	 * 
	 * @return: Longitude
	 */
	public double getLng() {
		return location.get("lng");
	}
}
