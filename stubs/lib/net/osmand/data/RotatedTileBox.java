package net.osmand.data;

import net.osmand.util.MapUtils;

/**
 * Stand-in for the OsmAnd library's net.osmand.data.RotatedTileBox: the viewport of a map view.
 * It holds the centre (degrees), the integer zoom with a log2 magnifier (zoomScale) and an
 * animation offset, the rotation (degrees, clockwise on screen), the pixel size and the centre
 * pixel. Tiles of the integer zoom are drawn 256 * 2^(zoomScale + zoomAnimation) pixels wide.
 *
 * Two frames are used: "NoRot" pixels are the unrotated frame (layers draw in it on a canvas
 * already rotated about the centre pixel); the other pixel methods are real screen pixels.
 */
public class RotatedTileBox {
	private static final int TILE_SIZE = 256;

	private double lat;
	private double lon;
	private int zoom = 1;
	private float zoomScale;
	private float zoomAnimation;
	private float rotate;
	private float density = 1;
	private int pixWidth;
	private int pixHeight;
	private int cx;
	private int cy;

	// derived
	private double zoomFactor;
	private double oxTile;
	private double oyTile;
	private double rotateCos = 1;
	private double rotateSin;

	public RotatedTileBox() {
		calculateDerivedFields();
	}

	public RotatedTileBox copy() {
		RotatedTileBox b = new RotatedTileBox();
		b.lat = lat;
		b.lon = lon;
		b.zoom = zoom;
		b.zoomScale = zoomScale;
		b.zoomAnimation = zoomAnimation;
		b.rotate = rotate;
		b.density = density;
		b.pixWidth = pixWidth;
		b.pixHeight = pixHeight;
		b.cx = cx;
		b.cy = cy;
		b.calculateDerivedFields();
		return b;
	}

	private void calculateDerivedFields() {
		zoomFactor = TILE_SIZE * MapUtils.getPowZoom(zoomScale + zoomAnimation);
		oxTile = MapUtils.getTileNumberX(zoom, lon);
		oyTile = MapUtils.getTileNumberY(zoom, lat);
		double rad = Math.toRadians(rotate);
		rotateCos = Math.cos(rad);
		rotateSin = Math.sin(rad);
	}

	public void setLatLonCenter(double lat, double lon) {
		this.lat = MapUtils.checkLatitude(lat);
		this.lon = MapUtils.checkLongitude(lon);
		calculateDerivedFields();
	}

	public void setZoom(int zoom, float zoomScale, float zoomAnimation) {
		this.zoom = zoom;
		this.zoomScale = zoomScale;
		this.zoomAnimation = zoomAnimation;
		calculateDerivedFields();
	}

	public void setZoom(int zoom) {
		setZoom(zoom, zoomScale, 0);
	}

	public void setZoomAnimation(float zoomAnimation) {
		this.zoomAnimation = zoomAnimation;
		calculateDerivedFields();
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
		calculateDerivedFields();
	}

	public void setDensity(float density) {
		this.density = density;
	}

	/** Sets the size; the centre pixel is the middle of the box. */
	public void setPixelDimensions(int width, int height) {
		this.pixWidth = width;
		this.pixHeight = height;
		this.cx = width / 2;
		this.cy = height / 2;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public int getZoom() {
		return zoom;
	}

	public float getZoomScale() {
		return zoomScale;
	}

	public float getRotate() {
		return rotate;
	}

	public float getDensity() {
		return density;
	}

	public int getPixWidth() {
		return pixWidth;
	}

	public int getPixHeight() {
		return pixHeight;
	}

	public int getCenterPixelX() {
		return cx;
	}

	public int getCenterPixelY() {
		return cy;
	}

	/** Pixel size of one tile of the integer zoom. */
	public double getZoomFactor() {
		return zoomFactor;
	}

	// ---- unrotated frame ----

	public float getPixXFromTileXNoRot(double tileX) {
		return (float) ((tileX - oxTile) * zoomFactor + cx);
	}

	public float getPixYFromTileYNoRot(double tileY) {
		return (float) ((tileY - oyTile) * zoomFactor + cy);
	}

	public int getPixXFromLonNoRot(double longitude) {
		return (int) getPixXFromTileXNoRot(MapUtils.getTileNumberX(zoom, longitude));
	}

	public int getPixYFromLatNoRot(double latitude) {
		return (int) getPixYFromTileYNoRot(MapUtils.getTileNumberY(zoom, latitude));
	}

	// ---- screen frame ----

	public float getPixXFromLatLon(double latitude, double longitude) {
		double dX = MapUtils.getTileNumberX(zoom, longitude) - oxTile;
		double dY = MapUtils.getTileNumberY(zoom, latitude) - oyTile;
		return (float) ((rotateCos * dX - rotateSin * dY) * zoomFactor + cx);
	}

	public float getPixYFromLatLon(double latitude, double longitude) {
		double dX = MapUtils.getTileNumberX(zoom, longitude) - oxTile;
		double dY = MapUtils.getTileNumberY(zoom, latitude) - oyTile;
		return (float) ((rotateSin * dX + rotateCos * dY) * zoomFactor + cy);
	}

	private double getTileXFromPixel(float x, float y) {
		double dx = x - cx;
		double dy = y - cy;
		return (rotateCos * dx + rotateSin * dy) / zoomFactor + oxTile;
	}

	private double getTileYFromPixel(float x, float y) {
		double dx = x - cx;
		double dy = y - cy;
		return (-rotateSin * dx + rotateCos * dy) / zoomFactor + oyTile;
	}

	public double getLatFromPixel(float x, float y) {
		return MapUtils.getLatitudeFromTile(zoom, getTileYFromPixel(x, y));
	}

	public double getLonFromPixel(float x, float y) {
		return MapUtils.getLongitudeFromTile(zoom, getTileXFromPixel(x, y));
	}

	public LatLon getLatLonFromPixel(float x, float y) {
		return new LatLon(getLatFromPixel(x, y), getLonFromPixel(x, y));
	}

	/** Tile-number bounds (at the integer zoom) of the area the rotated screen covers. */
	public QuadRect getTileBounds() {
		double[] xs = { getTileXFromPixel(0, 0), getTileXFromPixel(pixWidth, 0),
				getTileXFromPixel(0, pixHeight), getTileXFromPixel(pixWidth, pixHeight) };
		double[] ys = { getTileYFromPixel(0, 0), getTileYFromPixel(pixWidth, 0),
				getTileYFromPixel(0, pixHeight), getTileYFromPixel(pixWidth, pixHeight) };
		QuadRect r = new QuadRect(xs[0], ys[0], xs[0], ys[0]);
		for (int i = 1; i < 4; i++) {
			r.left = Math.min(r.left, xs[i]);
			r.right = Math.max(r.right, xs[i]);
			r.top = Math.min(r.top, ys[i]);
			r.bottom = Math.max(r.bottom, ys[i]);
		}
		return r;
	}

	/** Degree bounds of the rotated screen, clamped to the world (top = north). */
	public QuadRect getLatLonBounds() {
		QuadRect t = getTileBounds();
		double max = MapUtils.getPowZoom(zoom);
		double left = MapUtils.getLongitudeFromTile(zoom, Math.max(0, t.left));
		double right = MapUtils.getLongitudeFromTile(zoom, Math.min(max, t.right));
		double top = MapUtils.getLatitudeFromTile(zoom, Math.max(0, t.top));
		double bottom = MapUtils.getLatitudeFromTile(zoom, Math.min(max, t.bottom));
		return new QuadRect(left, top, right, bottom);
	}

	public boolean containsLatLon(double latitude, double longitude) {
		float x = getPixXFromLatLon(latitude, longitude);
		float y = getPixYFromLatLon(latitude, longitude);
		return x >= 0 && x <= pixWidth && y >= 0 && y <= pixHeight;
	}

	/** Great-circle metres between the points under two screen pixels. */
	public double getDistance(int x1, int y1, int x2, int y2) {
		return MapUtils.getDistance(getLatFromPixel(x1, y1), getLonFromPixel(x1, y1),
				getLatFromPixel(x2, y2), getLonFromPixel(x2, y2));
	}
}
