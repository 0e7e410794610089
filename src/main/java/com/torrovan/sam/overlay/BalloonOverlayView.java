package com.torrovan.sam.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.osmand.data.LatLon;

/**
 * The balloon of a marker: wraps its content view and tells the map view where to stand, with its
 * bottom centre bottomOffset pixels above the pixel of its location.
 */
public class BalloonOverlayView extends FrameLayout {

	private final LatLon latLon;
	private final int bottomOffset;
	private final View content;

	public BalloonOverlayView(Context context, LatLon latLon, int bottomOffset, View content) {
		super(context);
		this.latLon = latLon;
		this.bottomOffset = bottomOffset;
		this.content = content;
		if (content != null) {
			if (content.getParent() != null) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public LatLon getLatLon() {
		return latLon;
	}

	public int getBottomOffset() {
		return bottomOffset;
	}

	public View getContent() {
		return content;
	}
}
