/*
 * Holds an array of AndroidVersion entries, returned as-is by getAndroid.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.AndroidVersion;

public class JSONResponse {

	private AndroidVersion  android[];

	public AndroidVersion[] getAndroid() {
		return android;
	}
}
