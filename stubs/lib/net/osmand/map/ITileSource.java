package net.osmand.map;

/**
 * Stand-in for the (modified) OsmAnd library's net.osmand.map.ITileSource: a source of map tiles
 * by x, y and zoom. getSchema() is "tms" when the source numbers y from the south, else "xyz".
 * Expiration below 0 means tiles never expire.
 */
public interface ITileSource {

	int getMaximumZoomSupported();

	String getName();

	int getTileSize();

	String getUrlToLoad(int x, int y, int zoom);

	int getMinimumZoomSupported();

	String getTileFormat();

	int getBitDensity();

	boolean isEllipticYTile();

	boolean couldBeDownloadedFromInternet();

	int getExpirationTimeMillis();

	int getExpirationTimeMinutes();

	String getSchema();
}
