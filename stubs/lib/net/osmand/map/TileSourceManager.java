/*
 * Keeps a process-wide list of tile source templates and a template class that builds tile URLs
 * from a MessageFormat pattern, or from a WMS GetMap base plus the tile's box.
 */
package net.osmand.map;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.osmand.util.MapUtils;

/**
 * Stand-in for the (modified) OsmAnd library's net.osmand.map.TileSourceManager: the process-wide
 * list of tile source templates, with the template class, keeping the names this project calls
 * (get/setSourceTemplates, setUrlTemplate, setZIndex, getSchema and the 10/12-argument
 * constructors).
 */
public class TileSourceManager {

	private static volatile List<TileSourceTemplate> sourceTemplates = new ArrayList<TileSourceTemplate>();

	public static List<TileSourceTemplate> getSourceTemplates() {
		return sourceTemplates;
	}

	public static void setSourceTemplates(List<TileSourceTemplate> templates) {
		sourceTemplates = templates == null ? new ArrayList<TileSourceTemplate>()
				: Collections.synchronizedList(new ArrayList<TileSourceTemplate>(templates));
	}

	/**
	 * A URL template where {0} is the zoom, {1} x and {2} y (java.text.MessageFormat). A WMS
	 * template (12-argument constructor) is a GetMap base URL; the tile's EPSG:3857 box is appended.
	 */
	public static class TileSourceTemplate implements ITileSource {
		private final String name;
		private String urlTemplate;
		private final String ext;
		private int maxZoom;
		private int minZoom;
		private final int tileSize;
		private final int bitDensity;
		private final int avgSize;
		private final String schema;
		/** highest zoom the server has tiles for; above it tiles are scaled from this zoom */
		private final int maxNativeZoom;
		private final String wmsLayer;
		private final String wmsStyles;
		private int expirationTimeMillis = -1;
		private int zIndex;

		public TileSourceTemplate(String name, String urlTemplate, String ext, int maxZoom, int minZoom,
				int tileSize, int bitDensity, int avgSize, String schema, int maxNativeZoom) {
			this(name, urlTemplate, null, ext, maxZoom, minZoom, tileSize, bitDensity, avgSize, schema, null, maxNativeZoom);
		}

		public TileSourceTemplate(Enum<?> name, String urlTemplate, String ext, int maxZoom, int minZoom,
				int tileSize, int bitDensity, int avgSize, String schema, int maxNativeZoom) {
			this(name.name(), urlTemplate, ext, maxZoom, minZoom, tileSize, bitDensity, avgSize, schema, maxNativeZoom);
		}

		public TileSourceTemplate(String name, String urlTemplate, String wmsLayer, String ext, int maxZoom,
				int minZoom, int tileSize, int bitDensity, int avgSize, String schema, String wmsStyles,
				int maxNativeZoom) {
			this.name = name;
			this.urlTemplate = urlTemplate;
			this.wmsLayer = wmsLayer;
			this.ext = ext;
			this.maxZoom = maxZoom;
			this.minZoom = minZoom;
			this.tileSize = tileSize;
			this.bitDensity = bitDensity;
			this.avgSize = avgSize;
			this.schema = schema;
			this.wmsStyles = wmsStyles;
			this.maxNativeZoom = maxNativeZoom;
		}

		@Override
		public String getName() {
			return name;
		}

		public String getUrlTemplate() {
			return urlTemplate;
		}

		public void setUrlTemplate(String urlTemplate) {
			this.urlTemplate = urlTemplate;
		}

		@Override
		public String getUrlToLoad(int x, int y, int zoom) {
			if (urlTemplate == null) {
				return null;
			}
			if (wmsLayer != null) {
				double n = MapUtils.getPowZoom(zoom);
				double half = Math.PI * 6378137d;
				double minX = x / n * 2 * half - half;
				double maxX = (x + 1) / n * 2 * half - half;
				double maxY = half - y / n * 2 * half;
				double minY = half - (y + 1) / n * 2 * half;
				return urlTemplate + (urlTemplate.contains("?") ? "&" : "?")
						+ "SERVICE=WMS&REQUEST=GetMap&VERSION=1.1.1&LAYERS=" + wmsLayer
						+ "&STYLES=" + (wmsStyles == null ? "" : wmsStyles)
						+ "&FORMAT=image/png&TRANSPARENT=true&SRS=EPSG:3857&WIDTH=" + tileSize + "&HEIGHT=" + tileSize
						+ "&BBOX=" + minX + "," + minY + "," + maxX + "," + maxY;
			}
			// Numbers go in as strings, so no grouping separators appear.
			return MessageFormat.format(urlTemplate, zoom + "", x + "", y + "");
		}

		@Override
		public int getMaximumZoomSupported() {
			return maxZoom;
		}

		public void setMaxZoom(int maxZoom) {
			this.maxZoom = maxZoom;
		}

		@Override
		public int getMinimumZoomSupported() {
			return minZoom;
		}

		public void setMinZoom(int minZoom) {
			this.minZoom = minZoom;
		}

		public int getMaxNativeZoom() {
			return maxNativeZoom;
		}

		@Override
		public int getTileSize() {
			return tileSize;
		}

		@Override
		public String getTileFormat() {
			return ext;
		}

		@Override
		public int getBitDensity() {
			return bitDensity;
		}

		@Override
		public boolean isEllipticYTile() {
			// This is always false in this stub, while OsmAnd's template returns its own settable
			// elliptic-Y flag.
			return false;
		}

		@Override
		public boolean couldBeDownloadedFromInternet() {
			return urlTemplate != null;
		}

		@Override
		public int getExpirationTimeMillis() {
			return expirationTimeMillis;
		}

		@Override
		public int getExpirationTimeMinutes() {
			return expirationTimeMillis < 0 ? -1 : expirationTimeMillis / (60 * 1000);
		}

		/** Minutes; below 0 means never expire. */
		public void setExpirationTimeMinutes(int minutes) {
			this.expirationTimeMillis = minutes < 0 ? -1 : minutes * 60 * 1000;
		}

		@Override
		public String getSchema() {
			return schema;
		}

		public void setZIndex(int zIndex) {
			this.zIndex = zIndex;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
