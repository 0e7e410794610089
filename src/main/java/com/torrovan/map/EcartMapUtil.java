package com.torrovan.map;

import android.content.Context;
import android.os.storage.StorageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads map tiles stored in a mounted OBB file, laid out as zoom/x/y.png inside it.
 */
public class EcartMapUtil {

	private final Context context;
	private String obbPath;

	public EcartMapUtil(Context context) {
		this.context = context;
	}

	public void setOBBPath(String obbPath) {
		this.obbPath = obbPath;
	}

	private File tileFile(int zoom, int x, int y) {
		if (obbPath == null) {
			return null;
		}
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		String mounted = sm == null ? null : sm.getMountedObbPath(obbPath);
		return mounted == null ? null : new File(mounted, zoom + "/" + x + "/" + y + ".png");
	}

	public boolean isExistOBBTile(int x, int y, int zoom) {
		File f = tileFile(zoom, x, y);
		return f != null && f.isFile();
	}

	public byte[] getOBBTile(int zoom, int x, int y) {
		File f = tileFile(zoom, x, y);
		if (f == null || !f.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
