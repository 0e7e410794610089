package com.torrovan.map;

import android.content.Context;

import com.torrovan.sam.engine.Configs;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads map tiles stored in an OBB file, a zip archive holding them as zoom/x/y.png. The file is
 * read as it is, so it need not be mounted.
 */
public class EcartMapUtil {

	private String obbPath;
	private ZipFile zip;

	public EcartMapUtil(Context context) {
	}

	public synchronized void setOBBPath(String obbPath) {
		if (obbPath != null && obbPath.equals(this.obbPath)) {
			return;
		}
		this.obbPath = obbPath;
		try {
			if (zip != null) {
				zip.close();
			}
			zip = obbPath == null ? null : new ZipFile(obbPath);
		} catch (Exception e) {
			System.out.println("[ERROR] OBB " + obbPath + " > " + e.getMessage());
			zip = null;
		}
	}

	private ZipEntry entry(int zoom, int x, int y) {
		return zip == null ? null : zip.getEntry(zoom + "/" + x + "/" + y + ".png");
	}

	public synchronized boolean isExistOBBTile(int x, int y, int zoom) {
		return entry(zoom, x, y) != null;
	}

	public synchronized byte[] getOBBTile(int zoom, int x, int y) {
		ZipEntry e = entry(zoom, x, y);
		if (e == null) {
			return null;
		}
		try {
			return Configs.readBytes(zip.getInputStream(e));
		} catch (Exception ex) {
			return null;
		}
	}
}
