package com.torrovan.sam;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.torrovan.sam.api.ExternalServiceAPI;
import com.torrovan.sam.api.InternalOsmAndAPI;
import com.torrovan.sam.api.InternalToDoAPI;
import com.torrovan.sam.api.SQLiteAPI;
import com.torrovan.sam.api.SettingsAPI;
import com.torrovan.sam.render.RendererRegistry;
import com.torrovan.sam.routing.RoutingHelper;

import java.io.File;

import net.osmand.Location;

/**
 * Application base of an app that shows the map: it holds the map settings, the routing helper
 * and the engine's location provider, and is reachable from anywhere through getInstance().
 */
public class SamApplication extends Application implements ClientContext {

	private static SamApplication instance;

	private SamSettings settings;
	private RoutingHelper routingHelper;
	private SamLocationProvider locationProvider;
	private InternalOsmAndAPI internalAPI;
	private RendererRegistry rendererRegistry;
	private String offlineMapDir;
	private String rootAppDir;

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

	/** The four service interfaces declare nothing, so there is no service to hand out. */
	public SQLiteAPI getSQLiteAPI() {
		return null;
	}

	public SettingsAPI getSettingsAPI() {
		return null;
	}

	public ExternalServiceAPI getExternalServiceAPI() {
		return null;
	}

	public InternalToDoAPI getTodoAPI() {
		return null;
	}

	public Location getLastKnownLocation() {
		return getLocationProvider().getLastKnownLocation();
	}

	public synchronized RendererRegistry getRendererRegistry() {
		if (rendererRegistry == null) {
			rendererRegistry = new RendererRegistry();
		}
		return rendererRegistry;
	}

	public void showToastMessage(int msgId, Object... args) {
		showToastMessage(getString(msgId, args));
	}

	public void showShortToastMessage(int msgId, Object... args) {
		Toast.makeText(this, getString(msgId, args), Toast.LENGTH_SHORT).show();
	}

	public void showToastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void runInUIThread(Runnable r) {
		runInUIThread(r, 0);
	}

	public void runInUIThread(Runnable r, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delay);
	}

	/** The folder that SamMapView.setSamPath names. */
	public void setRootAppDir(String dir) {
		this.rootAppDir = dir;
	}

	public String getRootAppDir() {
		return rootAppDir;
	}

	public File getAppPath(String path) {
		return new File(rootAppDir, path);
	}

	/** The folder of offline map files that SamMapView.setMBTilesSourceDir names. */
	public void setOfflineMapDir(String dir) {
		this.offlineMapDir = dir;
	}

	public String getOfflineMapDir() {
		return offlineMapDir;
	}

	public File getOfflineMapPath(String path) {
		return new File(offlineMapDir, path);
	}
}
