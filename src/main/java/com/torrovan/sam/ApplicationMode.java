package com.torrovan.sam;

/**
 * Travel mode of the application; routes are requested for it.
 */
public enum ApplicationMode {
	DEFAULT, CAR, BICYCLE, PEDESTRIAN
}
