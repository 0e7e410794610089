/*
 * Draws a scale bar in screen pixels near the bottom left of the map. It measures the ground
 * distance of a 100 dp span taken from the view centre and rounds that down to 1, 2 or 5 times a
 * power of ten. The bar is then shortened in proportion to that rounded length. Stroke width and
 * text size are set from the view density in initLayer, which must run before the first draw.
 */
package com.torrovan.sam.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torrovan.sam.views.SamMapLayer;
import com.torrovan.sam.views.SamMapTileView;

import net.osmand.data.RotatedTileBox;

/**
 * Scale bar at the bottom left of the map: a bar of a round length (1, 2 or 5 times a power of
 * ten metres) at most about 100 dp long, with its length written above it.
 */
class RulerScaleLayer extends SamMapLayer {

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RulerScaleLayer() {
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.BLACK);
	}

	@Override
	public void initLayer(SamMapTileView view) {
		float d = view.getDensity();
		linePaint.setStrokeWidth(2 * d);
		textPaint.setTextSize(12 * d);
	}

	@Override
	public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
		float d = tileBox.getDensity();
		int maxPx = (int) (100 * d);
		int y = tileBox.getCenterPixelY();
		double metres = tileBox.getDistance(tileBox.getCenterPixelX(), y, tileBox.getCenterPixelX() + maxPx, y);
		// Nothing is drawn when the span measures no distance, since the logarithm below needs a
		// positive value.
		if (metres <= 0) {
			return;
		}
		// Example: 3400 m gives a floor log10 of 3 and pow 1000; 3400 is at least 2000 but below
		// 5000, so round is 2000.
		double pow = Math.pow(10, Math.floor(Math.log10(metres)));
		double round = metres >= 5 * pow ? 5 * pow : metres >= 2 * pow ? 2 * pow : pow;
		// Continuing the example, the bar is 2000/3400 of maxPx, about 59 dp at any density, and
		// the label reads "2 km".
		float len = (float) (maxPx * round / metres);
		float left = 10 * d;
		float bottom = tileBox.getPixHeight() - 10 * d;
		canvas.drawLine(left, bottom, left + len, bottom, linePaint);
		canvas.drawLine(left, bottom, left, bottom - 6 * d, linePaint);
		canvas.drawLine(left + len, bottom, left + len, bottom - 6 * d, linePaint);
		// Lengths of 1000 m and over are written in whole kilometres, shorter ones in whole
		// metres.
		String label = round >= 1000 ? ((int) (round / 1000)) + " km" : ((int) round) + " m";
		canvas.drawText(label, left + 4 * d, bottom - 8 * d, textPaint);
	}

	@Override
	public void destroyLayer() {
	}

	@Override
	public boolean drawInScreenPixels() {
		return true;
	}
}
