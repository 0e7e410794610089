/*
 * Application class that installs MultiDex right after the parent attaches the base context, so
 * multi-dex classes can load.
 */
package com.torrovan.taxiapp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.torrovan.sam.SamApplication;

public class TaxiApplication extends SamApplication {
	@Override
	protected void attachBaseContext(@Nullable Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
