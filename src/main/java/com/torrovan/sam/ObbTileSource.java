/*
 * Serves map tiles stored in an OBB file as an ITileSource. The constructor takes the source name
 * from the file name, binds a TileSourceTemplate when a second extension in that name matches one,
 * and requests an asynchronous mount through StorageManager. The listener records the mount path
 * when the system reports MOUNTED. Zoom limits, format and tile size come from the matched
 * template when there is one, otherwise from local defaults. Tile lookups go through EcartMapUtil,
 * which exists creates lazily, and URLs are built only once the mount path is known.
 */
package com.torrovan.sam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;

import com.torrovan.map.EcartMapUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import net.osmand.map.ITileSource;
import net.osmand.map.TileSourceManager;

public class ObbTileSource implements ITileSource {

	public static final String EXT_OBB = ".obb";
	/**
	 * Template matched by the second extension in the file name; null when none matched, and the
	 * delegating getters then fall back to local defaults.
	 */
	private ITileSource base;
	private ClientContext ctx;
	private String name;
	private final File file;
	private String urlTemplate = null;
	private int minZoom = 1;
	private int maxZoom = 17;
	/**
	 * Highest zoom for which exists, getImage and getUrlToLoad return anything; above it they
	 * return false or null.
	 */
	private int baseZoom = 17;
	private boolean inversiveZoom = true;
	private boolean timeSupported = false;
	private String obbFileRawPath;
	private EcartMapUtil ecartMapUtil;
	private StorageManager mgr;
	private final String obbPassword = "OBB_PASSWORD_PLACEHOLDER";
	/**
	 * Set by obbStateChangeListener once the system reports MOUNTED; stays null until then and if
	 * the mount never succeeds.
	 */
	private String obbFileMountPath;
	static final int tileSize = 256;
	static final int minScaledSize = 8;
	static final int margin = 1;
	private static final int BUF_SIZE = 1024;

	public ObbTileSource(ClientContext ctx, File file, List<TileSourceManager.TileSourceTemplate> toFindUrl) {
		this.ctx = ctx;
		this.file = file;
		if (file != null) {

			// Only the last extension is dropped: for world.Mapnik.obb the name is world.Mapnik
			// and tmName below becomes Mapnik, matched case-insensitively.
			int dot = file.getName().lastIndexOf('.');

			name = file.getName().substring(0, dot);
			// a second extension in the name selects the tile source template
			dot = name.lastIndexOf('.');
			if (dot > 0) {
				String tmName = name.substring(dot + 1);
				for (TileSourceManager.TileSourceTemplate s : toFindUrl) {
					if (s.getName().equalsIgnoreCase(tmName)) {
						base = s;
						urlTemplate = ((TileSourceManager.TileSourceTemplate) base)
								.getUrlTemplate();
						break;
					}
				}
			}

			obbFileRawPath = file.getAbsolutePath();
			// mgr has not been assigned yet here, so the constructor always calls mountOBBfile.
			if (mgr != null && !mgr.isObbMounted(obbFileRawPath))
			{
				obbFileMountPath = mgr.getMountedObbPath(obbFileRawPath);
			}
			else
				mountOBBfile();
			
		}
	}

	@Override
	public int getBitDensity() {
		if (base != null) {
			return base.getBitDensity();
		}
		return 16;
	}

	@Override
	public int getMaximumZoomSupported() {
		if (base != null) {
			return base.getMaximumZoomSupported();
		}
		return maxZoom;
	}

	@Override
	public int getMinimumZoomSupported() {
		if (base != null) {
			return base.getMinimumZoomSupported();
		}
		return minZoom;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTileFormat() {
		if (base != null) {
			return base.getTileFormat();
		}
		return ".png";
	}

	@Override
	public int getTileSize() {
		if (base != null) {
			return base.getTileSize();
		}
		return tileSize;
	}

	@Override
	public String getUrlToLoad(int x, int y, int zoom) {
		if (zoom <= this.baseZoom) {
			// The mount path is only set once the listener reports MOUNTED, so this returns null
			// until the asynchronous mount finishes, and always when no template matched.
			if (urlTemplate != null && obbFileMountPath != null && !obbFileMountPath.equalsIgnoreCase(""))
			{
				// The numbers go in as strings so MessageFormat inserts them verbatim; passing the
				// int 12345 directly would give 12,345 in many locales.
				return MessageFormat.format(urlTemplate, zoom + "", x + "", y + "");
			}
			else
			{
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (this.base == null ? 0 : this.base.hashCode());
		result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObbTileSource other = (ObbTileSource) obj;
		if (this.base == null) {
			if (other.base != null)
				return false;
		} else if (!this.base.equals(other.base))
			return false;
		if (this.name == null) {
			if (other.name != null)
				return false;
		} else if (!this.name.equals(other.name))
			return false;
		return true;
	}

	public boolean exists(int x, int y, int zoom) {
		if (obbFileRawPath != null) {
			if (zoom <= baseZoom) {
				// getImage uses the helper created here without a check, so exists must run for a
				// source before getImage is called on it.
				if (ecartMapUtil == null) {
					ecartMapUtil = new EcartMapUtil(ctx.getApplicationContext());
				}
				ecartMapUtil.setOBBPath(obbFileRawPath);
				if (ecartMapUtil.isExistOBBTile(x, y, zoom)) {
					System.out.println();
					return true;
				} else {
					System.out.println();
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public boolean isLocked()
	{
		// True once the mount path is known, that is, after the MOUNTED callback has run.
		return obbFileMountPath!=null;
	}

	public Bitmap getImage(int x, int y, int zoom) {
		if (zoom <= baseZoom) {
			Bitmap bmp = null;

			// Arguments here are zoom, x, y, unlike isExistOBBTile's x, y, zoom; a null byte array
			// gives a null bitmap.
			byte[] img = ecartMapUtil.getOBBTile(zoom, x, y);
			if (img != null) {
				bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
			}
			return bmp;
		} else {
			return null;
		}
	}

	public ITileSource getBase() {
		return this.base;
	}

	private int getFileZoom(int zoom) {
		if (inversiveZoom) {
			// With inversiveZoom set, zoom 5 maps to file zoom 12 and zoom 17 to 0.
			return 17 - zoom;
		}
		return zoom;
	}

	@Override
	public boolean couldBeDownloadedFromInternet() {
		// True only when the constructor found a matching template.
		return urlTemplate != null;
	}

	@Override
	public boolean isEllipticYTile() {
		return false;
	}

	@Override
	public int getExpirationTimeMillis() {
		return -1;
	}

	@Override
	public int getExpirationTimeMinutes() {
		return -1;
	}

	@Override
	public String getSchema() {
		return "xyz";
	}
	
	public void unmountOBBfile()
	{
		try
		{
			// mgr is assigned only in mountOBBfile; if the source was built with a null file the
			// call throws and, like any other exception here, is only logged.
			mgr.unmountObb(obbFileRawPath, false, obbStateChangeListener);
		}
		catch (Exception e)
		{
			System.out.println("[ERROR]UnmountObb>" +e.getMessage());
		}
	}
	private void mountOBBfile()
	{
		mgr = (StorageManager) ctx.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);

		// mountObb only queues the request; the outcome arrives in obbStateChangeListener. Android
		// 11 and later refuse a key with an exception; tiles are then still read from the file.
		try {
		if (mgr.mountObb(obbFileRawPath, obbPassword, obbStateChangeListener)) {
		      System.out.println("OBB>>Attempting to mount");
		    } else {
		      System.out.println("OBB>>Mount failed");
		    }
		} catch (IllegalArgumentException e) {
		      System.out.println("OBB>>Mount failed>" + e.getMessage());
		}
	}

	OnObbStateChangeListener obbStateChangeListener = new OnObbStateChangeListener() {
	    @Override
	    public void onObbStateChange(String path, int state) {
	      System.out.println(
	          "OBB>>"	+ String.format("onObbStateChange:Path [%s] State=%d", path, state));
	      
	      if (state == OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT) {
				System.out.println("OBB>>THIS IS THE ERROR I GET");			  
			  }

	      // remember where the OBB got mounted
	      if (state == OnObbStateChangeListener.MOUNTED) {
	    	  // Runs in the mount callback; storing the path here is what lets getUrlToLoad return
	    	  // URLs and isLocked return true.
	    	  obbFileMountPath = mgr.getMountedObbPath(obbFileRawPath);
	      }

	    }
	  };
}
