package com.torrovan.sam.api;

/**
 * Internal services of the map application.
 */
public interface InternalOsmAndAPI {

	/** True while the device's accessibility services are on. */
	boolean accessibilityEnabled();
}
