package com.torrovan.sam.views;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.torrovan.sam.ContextMenuAdapter;

import net.osmand.data.RotatedTileBox;

/**
 * A layer of the map view. Layers are drawn in z order; a layer that does not draw in screen
 * pixels gets a canvas already rotated with the map about the centre pixel.
 */
public abstract class SamMapLayer {

	/** Options of one drawing pass. */
	public static class DrawSettings {
	}

	public abstract void initLayer(SamMapTileView view);

	public abstract void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings);

	public abstract void destroyLayer();

	public abstract boolean drawInScreenPixels();

	/** True when the layer consumed the tap (screen pixels). */
	public boolean onSingleTap(PointF point, RotatedTileBox tileBox) {
		return false;
	}

	public void populateObjectContextMenu(Object o, ContextMenuAdapter adapter) {
	}
}
