/*
 * Holds one route as a list of points and draws it as a single stroked path in map coordinates.
 * The canvas is rotated by the view because the layer does not draw in screen pixels. The points
 * field is volatile, so setRoute and clearRoute can run on another thread while onDraw reads one
 * consistent list. The layer is enabled as soon as it is built.
 */
package com.torrovan.sam.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import net.osmand.data.LatLon;
import net.osmand.data.RotatedTileBox;

/**
 * Draws the route shown by MapActivity.showRoute as a line through its points. The active floor
 * level is kept for indoor routes.
 */
public class RouteLayer extends ToggleLayer {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The reference is replaced as a whole and never changed in place, so a reader that has taken
	 * it keeps a complete list.
	 */
	private volatile List<LatLon> points;
	/**
	 * This is the destination the current route leads to. clearRoute compares against it to decide
	 * whether to drop the route.
	 */
	private LatLon destination;
	private int floorLevelActive;

	public RouteLayer() {
		paint.setColor(Color.argb(0xC0, 0x20, 0x50, 0xE0));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setEnable(true);
	}

	public void setRoute(LatLon destination, List<LatLon> points) {
		this.destination = destination;
		// The list is copied, so later changes to the caller's list do not alter the drawn route.
		this.points = new ArrayList<LatLon>(points);
	}

	/** Clears the route when it leads to that destination (any route when null). */
	public void clearRoute(LatLon destination) {
		if (destination == null || destination.equals(this.destination)) {
			this.points = null;
			this.destination = null;
		}
	}

	public void setFloorLevelActive(int floorLevel) {
		// The floor is stored and a redraw is scheduled. Before initLayer has run there is no
		// view, so only the value is stored.
		this.floorLevelActive = floorLevel;
		if (view != null) {
			view.refreshMap();
		}
	}

	@Override
	public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
		// The volatile field is read once, so a clearRoute during the draw cannot make the list
		// null halfway through.
		List<LatLon> pts = points;
		// At least two points are needed for a line. With zero or one point nothing is drawn.
		if (!isEnable() || pts == null || pts.size() < 2) {
			return;
		}
		// The width is set on each draw from the current density: 6 dp.
		paint.setStrokeWidth(6 * tileBox.getDensity());
		Path path = new Path();
		for (int i = 0; i < pts.size(); i++) {
			float x = tileBox.getPixXFromLonNoRot(pts.get(i).getLongitude());
			float y = tileBox.getPixYFromLatNoRot(pts.get(i).getLatitude());
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
