/*
 * Draws the device's last known position on the map when the layer is enabled. The accuracy area
 * goes under the dot. Nothing is drawn when the location provider has no fix. The layer starts
 * disabled and must be switched on through setEnable.
 */
package com.torrovan.sam.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.osmand.Location;
import net.osmand.data.RotatedTileBox;

/**
 * The engine's own position: a blue dot with its accuracy circle at the last known location,
 * drawn while enabled.
 */
public class PointLocationLayer extends ToggleLayer {

	private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint area = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointLocationLayer() {
		dot.setColor(Color.rgb(0x1E, 0x66, 0xD0));
		area.setColor(Color.argb(0x40, 0x1E, 0x66, 0xD0));
	}

	@Override
	public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
		if (!isEnable() || view == null) {
			return;
		}
		// The position is read on every draw, so each redraw shows the newest fix without the
		// layer storing any state.
		Location l = view.getApplication().getLocationProvider().getLastKnownLocation();
		if (l == null) {
			return;
		}
		int x = tileBox.getPixXFromLonNoRot(l.getLongitude());
		int y = tileBox.getPixYFromLatNoRot(l.getLatitude());
		if (l.hasAccuracy()) {
			// The metres per pixel come from the distance across 100 pixels of the centre row. For
			// example, 50 m across 100 px gives 0.5 m/px, so 20 m of accuracy becomes a 40 px
			// radius.
			double metresPerPixel = tileBox.getDistance(0, tileBox.getCenterPixelY(), 100, tileBox.getCenterPixelY()) / 100;
			// A zero scale would divide by zero, so in that case only the dot is drawn.
			if (metresPerPixel > 0) {
				canvas.drawCircle(x, y, (float) (l.getAccuracy() / metresPerPixel), area);
			}
		}
		// The radius is 8 density-independent pixels, which keeps the dot the same physical size
		// on every screen.
		canvas.drawCircle(x, y, 8 * tileBox.getDensity(), dot);
	}
}
