package com.torrovan.sam;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.torrovan.sam.enums.MapType;

import java.io.File;

import net.osmand.map.ITileSource;
import net.osmand.map.TileSourceManager;
import net.osmand.map.TileSourceManager.TileSourceTemplate;

/**
 * Map preferences, stored in the "sam_settings" shared preferences.
 */
public class SamSettings {

	private static final String PREFS_NAME = "sam_settings";

	/** One stored value with its default. */
	public class Pref<T> {
		private final String key;
		private final T defaultValue;

		Pref(String key, T defaultValue) {
			this.key = key;
			this.defaultValue = defaultValue;
		}

		@SuppressWarnings("unchecked")
		public T get() {
			if (!prefs.contains(key)) {
				return defaultValue;
			}
			Object v;
			if (defaultValue instanceof Boolean) {
				v = prefs.getBoolean(key, (Boolean) defaultValue);
			} else if (defaultValue instanceof Integer) {
				v = prefs.getInt(key, (Integer) defaultValue);
			} else {
				v = prefs.getString(key, (String) defaultValue);
			}
			return (T) v;
		}

		public boolean set(T value) {
			SharedPreferences.Editor e = prefs.edit();
			if (value == null) {
				e.remove(key);
			} else if (value instanceof Boolean) {
				e.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				e.putInt(key, (Integer) value);
			} else {
				e.putString(key, value.toString());
			}
			e.apply();
			return true;
		}
	}

	private final Context ctx;
	private final SharedPreferences prefs;

	/** name of the tile source of the base map */
	public final Pref<String> MAP_TILE_SOURCES;
	/** whether tiles may be downloaded */
	public final Pref<Boolean> MAP_ONLINE_DATA;
	/** above this zoom no tiles are downloaded */
	public final Pref<Integer> MAX_LEVEL_TO_DOWNLOAD_TILE;

	private ApplicationMode applicationMode = ApplicationMode.DEFAULT;

	public SamSettings(Context ctx) {
		this.ctx = ctx;
		this.prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		MAP_TILE_SOURCES = new Pref<String>("map_tile_sources", MapType.Torrovan.name());
		MAP_ONLINE_DATA = new Pref<Boolean>("map_online_data", true);
		MAX_LEVEL_TO_DOWNLOAD_TILE = new Pref<Integer>("max_level_download_tile", 20);
	}

	public ApplicationMode getApplicationMode() {
		return applicationMode;
	}

	/**
	 * The registered template of that name, or the OBB file of that name in the offline map folder.
	 * An unknown name gives the first registered template (with a toast when warnWhenSelected), or
	 * null when none is registered.
	 */
	public ITileSource getTileSourceByName(String name, boolean warnWhenSelected) {
		if (name != null && name.endsWith(ObbTileSource.EXT_OBB)) {
			ClientContext app = (ClientContext) ctx.getApplicationContext();
			File obb = app.getOfflineMapPath(name);
			if (obb.isFile()) {
				return new ObbTileSource(app, obb, TileSourceManager.getSourceTemplates());
			}
		}
		TileSourceTemplate first = null;
		for (TileSourceTemplate t : TileSourceManager.getSourceTemplates()) {
			if (first == null) {
				first = t;
			}
			if (t.getName().equals(name)) {
				return t;
			}
		}
		if (warnWhenSelected && name != null) {
			Toast.makeText(ctx, "Map source " + name + " is not available", Toast.LENGTH_SHORT).show();
		}
		return first;
	}
}
