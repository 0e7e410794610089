package com.torrovan.sam;

import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.torrovan.sam.api.InternalOsmAndAPI;
import com.torrovan.sam.routing.RoutingHelper;

/**
 * Application base of an app that shows the map: it holds the map settings, the routing helper
 * and the engine's location provider, and is reachable from anywhere through getInstance().
 */
public class SamApplication extends Application {

	private static SamApplication instance;

	private SamSettings settings;
	private RoutingHelper routingHelper;
	private SamLocationProvider locationProvider;
	private InternalOsmAndAPI internalAPI;

	public SamApplication() {
		instance = this;
	}

	public static SamApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public synchronized SamSettings getSettings() {
		if (settings == null) {
			settings = new SamSettings(this);
		}
		return settings;
	}

	public synchronized RoutingHelper getRoutingHelper() {
		if (routingHelper == null) {
			routingHelper = new RoutingHelper();
		}
		return routingHelper;
	}

	public synchronized SamLocationProvider getLocationProvider() {
		if (locationProvider == null) {
			locationProvider = new SamLocationProvider(this);
		}
		return locationProvider;
	}

	public synchronized InternalOsmAndAPI getInternalAPI() {
		if (internalAPI == null) {
			internalAPI = new InternalOsmAndAPI() {
				@Override
				public boolean accessibilityEnabled() {
					AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
					return am != null && am.isEnabled();
				}
			};
		}
		return internalAPI;
	}
}
