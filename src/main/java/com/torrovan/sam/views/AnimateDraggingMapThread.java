/*
 * Changes the map view's zoom and centre, either at once or in 12 steps of 25 ms on a daemon
 * worker thread. Each start call first stops the running animation through a volatile flag and a
 * thread interrupt. A stopped animation still sets its own end state, so whichever animation ends
 * last decides the final zoom or position. A move can notify a listener, which is posted to the
 * view once the final position is set.
 */
package com.torrovan.sam.views;

/**
 * Moves and zooms the map view, either at once or animated over a short time on a worker thread.
 * A new animation stops the one running.
 */
public class AnimateDraggingMapThread {

	public interface OnFinishMoveListener {
		void onFinishMove();
	}

	/**
	 * 12 steps of 25 ms make an animation last about 300 ms.
	 */
	private static final int STEPS = 12;
	private static final long STEP_MS = 25;

	private final SamMapTileView view;
	private Thread current;
	/**
	 * volatile, so the worker sees a stop at its next loop check without locking.
	 */
	private volatile boolean stopped;

	public AnimateDraggingMapThread(SamMapTileView view) {
		this.view = view;
	}

	public synchronized void stopAnimating() {
		stopped = true;
		if (current != null) {
			// The interrupt cuts short the worker's sleep, so pause returns false and its loop
			// ends early.
			current.interrupt();
			current = null;
		}
	}

	public void startZooming(final int zoom, boolean animate) {
		stopAnimating();
		final int from = view.getZoom();
		if (!animate || from == zoom) {
			view.setIntZoom(zoom);
			return;
		}
		start(new Runnable() {
			@Override
			public void run() {
				for (int i = 1; i <= STEPS && !stopped; i++) {
					// Example: zooming from 10 to 12, step 6 gives an offset of 2 × 6 / 12 = 1.0,
					// and step 12 gives 2.0.
					view.setZoomAnimation((zoom - from) * i / (float) STEPS);
					if (!pause()) {
						break;
					}
				}
				// Runs even after a stop, so the temporary offset is cleared and the target zoom
				// is always applied.
				view.setZoomAnimation(0);
				view.setIntZoom(zoom);
			}
		});
	}

	public void startMoving(double latitude, double longitude, int zoom, boolean animate) {
		startMoving(latitude, longitude, zoom, animate, null);
	}

	public void startMoving(final double latitude, final double longitude, final int zoom, boolean animate,
			final OnFinishMoveListener listener) {
		stopAnimating();
		// The zoom jumps at once; only the centre is animated.
		if (zoom != view.getZoom()) {
			view.setIntZoom(zoom);
		}
		if (!animate) {
			view.setLatLon(latitude, longitude);
			finished(listener);
			return;
		}
		final double fromLat = view.getLatitude();
		final double fromLon = view.getLongitude();
		start(new Runnable() {
			@Override
			public void run() {
				// The loop stops one step short of STEPS because the exact target is set after the
				// loop.
				for (int i = 1; i < STEPS && !stopped; i++) {
					double f = i / (double) STEPS;
					view.setLatLon(fromLat + (latitude - fromLat) * f, fromLon + (longitude - fromLon) * f);
					if (!pause()) {
						break;
					}
				}
				view.setLatLon(latitude, longitude);
				finished(listener);
			}
		});
	}

	private void finished(final OnFinishMoveListener listener) {
		if (listener != null) {
			// Posted to the view, so the listener runs on the view's thread rather than the worker
			// thread.
			view.post(new Runnable() {
				@Override
				public void run() {
					listener.onFinishMove();
				}
			});
		}
	}

	private boolean pause() {
		try {
			Thread.sleep(STEP_MS);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	private synchronized void start(Runnable r) {
		stopped = false;
		current = new Thread(r, "sam-map-animation");
		current.setDaemon(true);
		current.start();
	}
}
