package net.osmand.util;

/**
 * Stand-in for the OsmAnd library's net.osmand.util.MapUtils: Web Mercator (spherical, EPSG:3857)
 * tile numbers and great-circle distance. Tile numbers are fractional: the integer part is the
 * tile index at that zoom, the fraction the position inside the tile.
 */
public class MapUtils {

	/** Web Mercator is square only up to this latitude. */
	public static final double MAX_LATITUDE = 85.0511;
	private static final double EARTH_RADIUS_M = 6371000d;

	public static double getPowZoom(double zoom) {
		return Math.pow(2, zoom);
	}

	public static double checkLatitude(double latitude) {
		return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
	}

	public static double checkLongitude(double longitude) {
		while (longitude < -180 || longitude > 180) {
			longitude = longitude < 0 ? longitude + 360 : longitude - 360;
		}
		return longitude;
	}

	public static double getTileNumberX(double zoom, double longitude) {
		return (longitude + 180d) / 360d * getPowZoom(zoom);
	}

	public static double getTileNumberY(double zoom, double latitude) {
		double phi = Math.toRadians(checkLatitude(latitude));
		double mercator = Math.log(Math.tan(phi) + 1 / Math.cos(phi));
		return (1 - mercator / Math.PI) / 2 * getPowZoom(zoom);
	}

	public static double getLongitudeFromTile(double zoom, double x) {
		return x / getPowZoom(zoom) * 360d - 180d;
	}

	public static double getLatitudeFromTile(double zoom, double y) {
		double n = Math.PI * (1 - 2 * y / getPowZoom(zoom));
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/** Haversine distance in metres. */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
