/*
 * Declares one handle through which components reach application-wide services: resource strings
 * and toast messages, the SQLite, settings, external-service, internal and to-do APIs, routing,
 * the last known location, settings, app and offline-map file paths, the renderer registry, and
 * posting work to the UI thread.
 */
package com.torrovan.sam;

import android.content.Context;

import com.torrovan.sam.api.ExternalServiceAPI;
import com.torrovan.sam.api.InternalOsmAndAPI;
import com.torrovan.sam.api.InternalToDoAPI;
import com.torrovan.sam.api.SQLiteAPI;
import com.torrovan.sam.api.SettingsAPI;
import com.torrovan.sam.render.RendererRegistry;
import com.torrovan.sam.routing.RoutingHelper;

import java.io.File;

import net.osmand.Location;

public interface ClientContext {
	
	public String getString(int resId, Object... args);
	
	public void showToastMessage(int msgId, Object... args);
	public void showShortToastMessage(int msgId, Object... args);
	public void showToastMessage(String message);
	
	public SQLiteAPI getSQLiteAPI();
	public SettingsAPI getSettingsAPI();
	public ExternalServiceAPI getExternalServiceAPI();
	public InternalOsmAndAPI getInternalAPI();
	
	public InternalToDoAPI getTodoAPI();
	public RoutingHelper getRoutingHelper();
	
	public Location getLastKnownLocation();
	
	public SamSettings getSettings();
	public Context getApplicationContext();
	public File getAppPath(String path);
	public File getOfflineMapPath(String path);
	
	public RendererRegistry getRendererRegistry();
	
	// run in ui thread
	public void runInUIThread(Runnable r);
	/**
	 * Same as the single-argument form, but the runnable is scheduled after the given delay
	 * instead of at once.
	 */
	public void runInUIThread(Runnable r, long delay);
}
