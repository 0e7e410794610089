package net.osmand;

/**
 * Stand-in for the OsmAnd library's net.osmand.Location: a position fix (provider, degrees,
 * accuracy in metres, time in ms), with only the members this project calls.
 */
public class Location {
	private final String provider;
	private double latitude;
	private double longitude;
	private float accuracy;
	private boolean hasAccuracy;
	private long time;

	public Location(String provider) {
		this.provider = provider;
	}

	public Location(String provider, double latitude, double longitude) {
		this.provider = provider;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getProvider() {
		return provider;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean hasAccuracy() {
		return hasAccuracy;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
		this.hasAccuracy = true;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
