package com.torrovan.sam.overlay;

import com.torrovan.sam.views.SamMapTileView;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlays of one map view in draw order; the last added is on top.
 */
public class OverlayManager {

	private final SamMapTileView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(SamMapTileView view) {
		this.view = view;
	}

	/** Adds on top and attaches the overlay to the view. */
	public void add(Overlay overlay) {
		if (overlay == null) {
			return;
		}
		synchronized (overlays) {
			overlays.add(overlay);
		}
		overlay.initLayer(view);
		view.refreshMap();
	}

	public boolean remove(Overlay overlay) {
		boolean removed;
		synchronized (overlays) {
			removed = overlays.remove(overlay);
		}
		view.refreshMap();
		return removed;
	}

	/** Removes every overlay; a balloon that is showing stays. */
	public void clear() {
		synchronized (overlays) {
			overlays.clear();
		}
		view.refreshMap();
	}

	public int size() {
		synchronized (overlays) {
			return overlays.size();
		}
	}

	/** A copy, safe to walk while overlays change. */
	public List<Overlay> getOverlays() {
		synchronized (overlays) {
			return new ArrayList<Overlay>(overlays);
		}
	}
}
