package com.torrovan.sam.routing;

/**
 * Keeps the progress callback of a route calculation; the map view registers its progress bar
 * here, and a calculation reports through it.
 */
public class RoutingHelper {

	public interface RouteCalculationProgressCallback {
		/** progress in percent, 0 to 100 */
		void updateProgress(int progress);

		void finish();
	}

	private RouteCalculationProgressCallback progressCallback;

	public void setProgressBar(RouteCalculationProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	public RouteCalculationProgressCallback getProgressBar() {
		return progressCallback;
	}
}
