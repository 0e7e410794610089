package com.torrovan.sam.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;

import com.torrovan.sam.ObbTileSource;
import com.torrovan.sam.SamSettings;
import com.torrovan.sam.engine.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.osmand.data.QuadRect;
import net.osmand.data.RotatedTileBox;
import net.osmand.map.ITileSource;
import net.osmand.map.TileSourceManager.TileSourceTemplate;

/**
 * Draws the tiles of its tile source that cover the map view. Tiles are fetched over HTTP on
 * background threads into a disk cache (the app's cache dir) and a memory cache, and fetched
 * again once older than the source's expiration time. Offline mode, MAP_ONLINE_DATA and
 * MAX_LEVEL_TO_DOWNLOAD_TILE stop downloads. Above the highest zoom the server has tiles for, the
 * ancestor tile is scaled up, or grey is painted when overMaxZoomGrey is set. A main layer paints
 * a light placeholder where a tile is not there yet. An OBB source's tiles are read from its file.
 */
public class MapTileLayer extends SamMapLayer {

	private static final int MEMORY_CACHE_BYTES = 24 * 1024 * 1024;
	/** a failed download is not tried again for this long */
	private static final long RETRY_AFTER_MS = 30 * 1000L;

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_BYTES) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** key -> time the tile was stored (ms) */
	private static final Map<String, Long> loadedAt = new HashMap<String, Long>();
	/** key -> time of the last failed download, or 0 while a load is queued */
	private static final Map<String, Long> pending = new HashMap<String, Long>();
	private static final ExecutorService loader = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "sam-tile-loader");
			t.setDaemon(true);
			return t;
		}
	});

	private final boolean mainMap;
	private boolean overMaxZoomGrey;
	private volatile ITileSource map;
	private SamMapTileView view;
	private int minimumShownMapZoom = 1;
	private int maximumShownMapZoom = 22;

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint greyPaint = new Paint();
	private final Paint placeholderPaint = new Paint();
	private final Paint gridPaint = new Paint();

	public MapTileLayer(boolean mainMap) {
		this(mainMap, false);
	}

	public MapTileLayer(boolean mainMap, boolean overMaxZoomGrey) {
		this.mainMap = mainMap;
		this.overMaxZoomGrey = overMaxZoomGrey;
		greyPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
		placeholderPaint.setColor(Color.rgb(0xEE, 0xEC, 0xE6));
		gridPaint.setColor(Color.rgb(0xDD, 0xDA, 0xD2));
		gridPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void initLayer(SamMapTileView view) {
		this.view = view;
	}

	/** null shows nothing */
	public void setMap(ITileSource map) {
		this.map = map;
		if (view != null) {
			view.refreshMap();
		}
	}

	public ITileSource getMap() {
		return map;
	}

	public int getMaximumShownMapZoom() {
		return maximumShownMapZoom;
	}

	public void setMaximumShowMapZoom(int zoom) {
		this.maximumShownMapZoom = zoom;
	}

	public int getMinimumShownMapZoom() {
		return minimumShownMapZoom;
	}

	public void setMinimunShowMapZoom(int zoom) {
		this.minimumShownMapZoom = zoom;
	}

	public void setIsOverMaxzoomShowGrey(boolean grey) {
		this.overMaxZoomGrey = grey;
		if (view != null) {
			view.refreshMap();
		}
	}

	@Override
	public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
		ITileSource source = map;
		if (source == null || view == null) {
			return;
		}
		int zoom = tileBox.getZoom();
		if (zoom < source.getMinimumZoomSupported() || zoom > source.getMaximumZoomSupported()) {
			return;
		}
		int nativeZoom = zoom;
		if (source instanceof TileSourceTemplate && ((TileSourceTemplate) source).getMaxNativeZoom() > 0) {
			nativeZoom = Math.min(zoom, ((TileSourceTemplate) source).getMaxNativeZoom());
		}
		int n = 1 << zoom;
		float size = (float) tileBox.getZoomFactor();
		QuadRect bounds = tileBox.getTileBounds();
		int left = (int) Math.floor(bounds.left);
		int right = (int) Math.floor(bounds.right);
		int top = Math.max(0, (int) Math.floor(bounds.top));
		int bottom = Math.min(n - 1, (int) Math.floor(bounds.bottom));
		RectF dst = new RectF();
		Rect src = new Rect();
		for (int tx = left; tx <= right; tx++) {
			int x = ((tx % n) + n) % n;
			for (int ty = top; ty <= bottom; ty++) {
				float px = tileBox.getPixXFromTileXNoRot(tx);
				float py = tileBox.getPixYFromTileYNoRot(ty);
				dst.set(px, py, px + size, py + size);
				if (zoom > nativeZoom && overMaxZoomGrey) {
					canvas.drawRect(dst, greyPaint);
					continue;
				}
				int d = zoom - nativeZoom;
				Bitmap bmp = getTile(source, x >> d, ty >> d, nativeZoom, true);
				if (bmp != null && d > 0) {
					int part = Math.max(1, bmp.getWidth() >> d);
					int sx = (x & ((1 << d) - 1)) * part;
					int sy = (ty & ((1 << d) - 1)) * part;
					src.set(sx, sy, sx + part, sy + part);
					canvas.drawBitmap(bmp, src, dst, bitmapPaint);
				} else if (bmp != null) {
					canvas.drawBitmap(bmp, null, dst, bitmapPaint);
				} else if (!drawFromParent(canvas, source, x, ty, nativeZoom, dst, src) && mainMap) {
					canvas.drawRect(dst, placeholderPaint);
					canvas.drawRect(dst, gridPaint);
				}
			}
		}
	}

	/** While a tile loads, a loaded ancestor of up to three levels up is scaled in its place. */
	private boolean drawFromParent(Canvas canvas, ITileSource source, int x, int y, int zoom, RectF dst, Rect src) {
		for (int d = 1; d <= 3 && zoom - d >= 0; d++) {
			Bitmap parent = getTile(source, x >> d, y >> d, zoom - d, false);
			if (parent != null) {
				int part = Math.max(1, parent.getWidth() >> d);
				int sx = (x & ((1 << d) - 1)) * part;
				int sy = (y & ((1 << d) - 1)) * part;
				src.set(sx, sy, sx + part, sy + part);
				canvas.drawBitmap(parent, src, dst, bitmapPaint);
				return true;
			}
		}
		return false;
	}

	private static String tileKey(ITileSource source, int x, int y, int zoom) {
		String url = source.getUrlToLoad(x, yForSource(source, y, zoom), zoom);
		return source.getName() + "/" + zoom + "/" + x + "/" + y + "@" + (url == null ? 0 : url.hashCode());
	}

	private static int yForSource(ITileSource source, int y, int zoom) {
		return "tms".equalsIgnoreCase(source.getSchema()) ? (1 << zoom) - 1 - y : y;
	}

	private boolean isExpired(ITileSource source, long storedAt) {
		int expiry = source.getExpirationTimeMillis();
		return expiry > 0 && System.currentTimeMillis() - storedAt > expiry;
	}

	/**
	 * The cached tile (possibly stale), or null. With load set, a missing or expired tile is
	 * queued for loading from disk or the network.
	 */
	private Bitmap getTile(final ITileSource source, final int x, final int y, final int zoom, boolean load) {
		final String key = tileKey(source, x, y, zoom);
		Bitmap bmp = memoryCache.get(key);
		if (!load) {
			return bmp;
		}
		synchronized (pending) {
			Long stored = loadedAt.get(key);
			boolean fresh = bmp != null && stored != null && !isExpired(source, stored);
			Long failed = pending.get(key);
			boolean busy = failed != null && (failed == 0 || System.currentTimeMillis() - failed < RETRY_AFTER_MS);
			if (!fresh && !busy) {
				pending.put(key, 0L);
				final SamMapTileView v = view;
				loader.execute(new Runnable() {
					@Override
					public void run() {
						boolean ok = loadTile(v, source, key, x, y, zoom);
						synchronized (pending) {
							if (ok) {
								pending.remove(key);
							} else {
								pending.put(key, System.currentTimeMillis());
							}
						}
						if (ok && v != null) {
							v.refreshMap();
						}
					}
				});
			}
		}
		return bmp;
	}

	private File cacheFile(SamMapTileView v, String key) {
		String safe = key.replaceAll("[^A-Za-z0-9._/@-]", "_").replace('@', '_');
		return new File(v.getContext().getCacheDir(), "sam_tiles/" + safe + ".tile");
	}

	/** Runs on a loader thread. */
	private boolean loadTile(SamMapTileView v, ITileSource source, String key, int x, int y, int zoom) {
		if (v == null) {
			return false;
		}
		if (source instanceof ObbTileSource) {
			// an OBB file holds its tiles itself: they are read from it, not downloaded or cached
			ObbTileSource local = (ObbTileSource) source;
			Bitmap bmp = local.exists(x, y, zoom) ? local.getImage(x, y, zoom) : null;
			if (bmp == null) {
				return false;
			}
			memoryCache.put(key, bmp);
			synchronized (pending) {
				loadedAt.put(key, System.currentTimeMillis());
			}
			return true;
		}
		File file = cacheFile(v, key);
		boolean onDisk = file.exists();
		boolean expired = onDisk && isExpired(source, file.lastModified());
		SamSettings settings = v.getSettings();
		boolean download = !SamMapTileView.isOfflineMode() && source.couldBeDownloadedFromInternet()
				&& settings.MAP_ONLINE_DATA.get() && zoom <= settings.MAX_LEVEL_TO_DOWNLOAD_TILE.get();
		boolean downloaded = false;
		if ((!onDisk || expired) && download) {
			String url = source.getUrlToLoad(x, yForSource(source, y, zoom), zoom);
			downloaded = url != null && downloadTo(url, file);
			onDisk = onDisk || downloaded;
		}
		if (!onDisk) {
			return false;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bmp == null) {
			file.delete();
			return false;
		}
		memoryCache.put(key, bmp);
		synchronized (pending) {
			// a stale tile that could not be renewed is kept until the next expiry period
			loadedAt.put(key, expired && !downloaded ? System.currentTimeMillis() : file.lastModified());
		}
		return true;
	}

	private static boolean downloadTo(String url, File file) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(15000);
			c.setRequestProperty("User-Agent", "SamMap/1.0");
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			byte[] data = Configs.readBytes(c.getInputStream());
			file.getParentFile().mkdirs();
			File tmp = new File(file.getPath() + ".part");
			FileOutputStream fo = new FileOutputStream(tmp);
			fo.write(data);
			fo.close();
			return tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
		} catch (Exception e) {
			System.out.println("[ERROR] tile " + url + " > " + e.getMessage());
			return false;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	@Override
	public void destroyLayer() {
	}

	@Override
	public boolean drawInScreenPixels() {
		return false;
	}
}
