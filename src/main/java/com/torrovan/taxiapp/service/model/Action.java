package com.torrovan.taxiapp.service.model;

/**
 * Actions
 * 
 */
public enum Action {

	/**
	 * name() and valueOf() use these lowercase spellings exactly as written.
	 */
	off, // Turn Off
	on, // Turn On
	choose, // Choose Passenger
	accept, // Accept Passenger
	reject, // Reject Passenger
	cancel, // Cancel Passenger
	pickup,
	arrive;
}
