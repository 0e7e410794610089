package com.torrovan.sam.views;

import android.graphics.Canvas;

import net.osmand.data.RotatedTileBox;

/**
 * A map layer that can be switched on and off; while off it draws nothing. This base draws
 * nothing itself.
 */
public class ToggleLayer extends SamMapLayer {

	protected SamMapTileView view;
	private boolean enable;

	public void setEnable(boolean enable) {
		this.enable = enable;
		if (view != null) {
			view.refreshMap();
		}
	}

	public boolean isEnable() {
		return enable;
	}

	@Override
	public void initLayer(SamMapTileView view) {
		this.view = view;
	}

	@Override
	public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
	}

	@Override
	public void destroyLayer() {
	}

	@Override
	public boolean drawInScreenPixels() {
		return false;
	}
}
