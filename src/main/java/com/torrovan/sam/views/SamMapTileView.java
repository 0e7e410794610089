/*
 * Every viewport setter changes tileBox under its lock, then notifies the camera listeners and
 * schedules a redraw. Drag gestures go through the same setters. onDraw and the tap handling each
 * take a copy of the viewport under that lock, so a pass sees one consistent state even when other
 * threads move the map. The layer list and its z map share the layers lock and are read through
 * snapshot copies. A draw pass paints the layers bottom to top, then the overlays, then a ring at
 * the centre pixel, and finally repositions the balloon view.
 */
package com.torrovan.sam.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.torrovan.sam.SamApplication;
import com.torrovan.sam.SamSettings;
import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.overlay.BalloonOverlayView;
import com.torrovan.sam.overlay.Marker;
import com.torrovan.sam.overlay.Overlay;
import com.torrovan.sam.overlay.OverlayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.osmand.data.LatLon;
import net.osmand.data.RotatedTileBox;

/**
 * The drawing surface of the map. It holds the live viewport (RotatedTileBox), the layers in z
 * order, the marker overlays drawn above them and the balloon of the tapped marker. A drag pans
 * the map; a tap goes to the overlays (topmost first), then to the layers. refreshMap() may be
 * called from any thread.
 */
public class SamMapTileView extends SurfaceView {

	/** Map-wide tap on a marker; true keeps the map where it is and closes the balloon. */
	public interface OnMarkerClickListener {
		boolean onClick(Marker marker);
	}

	/** Called after the centre or the zoom changed (the thread that changed it calls). */
	public interface OnCameraChangeListener {
		void onCameraChanged(double lattitude, double longitude);
	}

	public interface OnRotationListener {
		void onRotate(float degree);
	}

	/**
	 * This flag is static, so it is shared by every instance of the view.
	 */
	private static boolean offlineMode = false;

	/**
	 * This lock guards every read-modify-write of the viewport.
	 */
	private final RotatedTileBox tileBox = new RotatedTileBox();
	private final List<SamMapLayer> layers = new ArrayList<SamMapLayer>();
	/**
	 * Maps each layer to the z it was added with. addLayer reads these values to find where to
	 * insert a new layer.
	 */
	private final Map<SamMapLayer, Float> zOrders = new HashMap<SamMapLayer, Float>();
	private final OverlayManager overlayManager;
	private final SamMapLayer.DrawSettings drawSettings = new SamMapLayer.DrawSettings();
	private final GestureDetector gestureDetector;
	/**
	 * The paint for the ring drawn at the centre pixel when showMapPosition is true.
	 */
	private final Paint positionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private MapTileLayer mainLayer;
	private FloorplanLayerWidget floorplanWidget;
	private AnimateDraggingMapThread animatedDraggingThread;
	private TwoFingerDoubleTapDetector twoFingerDoubleTapDetector;

	private AbsoluteLayout balloonParent;
	private BalloonOverlayView currentBalloon;
	private ImageView rotateCompass;

	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	/**
	 * These listeners are added to the collection under its own lock. cameraChanged calls them
	 * after the single onCameraChangeListener.
	 */
	private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<OnCameraChangeListener>();
	private OnRotationListener onRotationListener;

	private boolean enableRotation = true;
	private boolean enableTouch = true;
	private boolean showMapPosition = true;

	public SamMapTileView(Context context) {
		super(context);
		// The density is given before any zoom, so the viewport can size things in physical units.
		// The initial zoom is 3 with zoom scale 0, which means plain 256 px tiles.
		tileBox.setDensity(getDensity());
		tileBox.setZoom(3, 0, 0);
		overlayManager = new OverlayManager(this);
		positionPaint.setColor(Color.rgb(0x30, 0x30, 0x30));
		positionPaint.setStyle(Paint.Style.STROKE);
		positionPaint.setStrokeWidth(2 * getDensity());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what makes GestureDetector go on to report scrolls
				// and taps for the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				LatLon c;
				synchronized (tileBox) {
					// distanceX is the previous x minus the current x. For a finger moving 20 px
					// left it is +20, so the new centre is the point 20 px right of the old one,
					// and the map content follows the finger.
					c = tileBox.getLatLonFromPixel(tileBox.getCenterPixelX() + distanceX, tileBox.getCenterPixelY() + distanceY);
				}
				// The centre is only read under the lock. The change itself goes through
				// setLatLon, so listeners are notified and a redraw is scheduled.
				setLatLon(c.getLatitude(), c.getLongitude());
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onSingleTap(new PointF(e.getX(), e.getY()));
			}
		});
	}

	// ---------------------------------------------------------------- application

	public SamApplication getApplication() {
		// The cast holds only when the application class is SamApplication.
		return (SamApplication) getContext().getApplicationContext();
	}

	public SamSettings getSettings() {
		return getApplication().getSettings();
	}

	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	// ---------------------------------------------------------------- viewport

	/** The live viewport (not a copy): changes through this view show in it. */
	public RotatedTileBox getCurrentRotatedTileBox() {
		// Callers that change it directly bypass the lock and the listener notification. onDraw
		// and onSingleTap work on copies instead.
		return tileBox;
	}

	public double getLatitude() {
		return tileBox.getLatitude();
	}

	public double getLongitude() {
		return tileBox.getLongitude();
	}

	public void setLatLon(double latitude, double longitude) {
		synchronized (tileBox) {
			tileBox.setLatLonCenter(latitude, longitude);
		}
		cameraChanged();
	}

	public int getZoom() {
		return tileBox.getZoom();
	}

	/** Zooms outside the main layer's shown range are ignored. */
	public void setIntZoom(int zoom) {
		if (mainLayer != null && (zoom < mainLayer.getMinimumShownMapZoom() || zoom > mainLayer.getMaximumShownMapZoom())) {
			return;
		}
		synchronized (tileBox) {
			// The current zoom scale is kept, so only the integer zoom changes. The check against
			// the main layer is skipped while no main layer is set.
			tileBox.setZoom(zoom, tileBox.getZoomScale(), 0);
		}
		cameraChanged();
	}

	/** zoomScale is a log2 magnifier: tiles are drawn 256 * 2^zoomScale pixels wide. */
	public void setComplexZoom(int zoom, float zoomScale) {
		synchronized (tileBox) {
			tileBox.setZoom(zoom, zoomScale, 0);
		}
		cameraChanged();
	}

	/** Fractional zoom step of an animation, on top of the integer zoom. */
	void setZoomAnimation(float zoomAnimation) {
		synchronized (tileBox) {
			// Only a redraw follows, not cameraChanged, so camera listeners are not called for
			// animation steps.
			tileBox.setZoomAnimation(zoomAnimation);
		}
		refreshMap();
	}

	public float getRotate() {
		return tileBox.getRotate();
	}

	/** Applied only while rotation is enabled. */
	public void setRotate(float rotate) {
		if (!enableRotation) {
			return;
		}
		synchronized (tileBox) {
			tileBox.setRotate(rotate);
		}
		// The field is read once into a local, so a later setRotateCompass cannot swap the view
		// between the null check and the post.
		final ImageView compass = rotateCompass;
		if (compass != null) {
			// post runs the update on the compass view's thread, because setRotate may be called
			// off the UI thread. A map rotation of 30 turns the compass by -30.
			compass.post(new Runnable() {
				@Override
				public void run() {
					compass.setRotation(-getRotate());
				}
			});
		}
		if (onRotationListener != null) {
			// The listener receives the requested angle. This is the same value that was just
			// stored.
			onRotationListener.onRotate(rotate);
		}
		refreshMap();
	}

	public boolean isEnableRotation() {
		return enableRotation;
	}

	public void setEnableRotation(boolean enableRotation) {
		this.enableRotation = enableRotation;
	}

	public void setRotateCompass(ImageView compass) {
		this.rotateCompass = compass;
	}

	public boolean isPointOnTheRotatedMap(double latitude, double longitude) {
		synchronized (tileBox) {
			return tileBox.containsLatLon(latitude, longitude);
		}
	}

	private void cameraChanged() {
		// Latitude and longitude are read once, so every listener gets the same pair.
		double lat = getLatitude();
		double lon = getLongitude();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChanged(lat, lon);
		}
		List<OnCameraChangeListener> copy;
		synchronized (cameraChangeListeners) {
			// The listeners are called on a snapshot and outside the lock. A listener that adds
			// another listener therefore neither blocks nor disturbs the loop.
			copy = new ArrayList<OnCameraChangeListener>(cameraChangeListeners);
		}
		for (OnCameraChangeListener l : copy) {
			l.onCameraChanged(lat, lon);
		}
		refreshMap();
	}

	public void refreshMap() {
		// postInvalidate queues a redraw on the UI thread, which lets callers on other threads use
		// it. Several calls before the next frame lead to one draw.
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		synchronized (tileBox) {
			// Until the first size change the viewport is 0x0, and onDraw skips drawing.
			tileBox.setPixelDimensions(w, h);
		}
		refreshMap();
	}

	// ---------------------------------------------------------------- layers

	/** Layers stay sorted by z; an equal z goes above the layers already there. */
	public void addLayer(SamMapLayer layer, float z) {
		synchronized (layers) {
			int i = 0;
			// The loop advances past every z that is lower or equal. For existing z values 1, 2,
			// 2, 3 and a new z of 2, it stops before the 3. Layers later in the list are drawn
			// later, which puts them on top.
			while (i < layers.size() && zOrders.get(layers.get(i)) <= z) {
				i++;
			}
			layers.add(i, layer);
			zOrders.put(layer, z);
		}
		// initLayer runs outside the lock, after the layer is already in the list. A draw can
		// therefore reach the layer before initLayer has finished.
		layer.initLayer(this);
		refreshMap();
	}

	/** A layer that is not there is ignored. */
	public void removeLayer(SamMapLayer layer) {
		synchronized (layers) {
			// Adding the same layer twice leaves two entries, so the removal repeats until none is
			// left.
			while (layers.remove(layer)) {
				// drop every entry
			}
			zOrders.remove(layer);
		}
		refreshMap();
	}

	public List<SamMapLayer> getLayers() {
		synchronized (layers) {
			// A copy is returned, so callers and the draw loop can iterate while layers are added
			// or removed.
			return new ArrayList<SamMapLayer>(layers);
		}
	}

	public MapTileLayer getMainLayer() {
		return mainLayer;
	}

	public void setMainLayer(MapTileLayer mainLayer) {
		this.mainLayer = mainLayer;
	}

	public OverlayManager getMapOverlay() {
		return overlayManager;
	}

	public FloorplanLayerWidget getFloorplanWidget() {
		return floorplanWidget;
	}

	public void initialFloorplanWidget(MapActivity activity) {
		if (floorplanWidget == null) {
			// Created once. Later calls keep the first widget and ignore the new activity.
			floorplanWidget = new FloorplanLayerWidget(activity, this);
		}
	}

	/**
	 * Synchronized on the view, so concurrent callers share a single thread object.
	 */
	public synchronized AnimateDraggingMapThread getAnimatedDraggingThread() {
		if (animatedDraggingThread == null) {
			animatedDraggingThread = new AnimateDraggingMapThread(this);
		}
		return animatedDraggingThread;
	}

	public void setShowMapPosition(boolean showMapPosition) {
		this.showMapPosition = showMapPosition;
		refreshMap();
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RotatedTileBox box;
		synchronized (tileBox) {
			// Layers and the balloon get a copy. A pan on another thread during the pass does not
			// make layers disagree about the viewport.
			box = tileBox.copy();
		}
		if (box.getPixWidth() == 0 || box.getPixHeight() == 0) {
			return;
		}
		for (SamMapLayer layer : getLayers()) {
			drawLayer(canvas, box, layer);
		}
		for (Overlay overlay : overlayManager.getOverlays()) {
			drawLayer(canvas, box, overlay);
		}
		if (showMapPosition) {
			float r = 6 * box.getDensity();
			canvas.drawCircle(box.getCenterPixelX(), box.getCenterPixelY(), r, positionPaint);
		}
		updateBalloonPosition(box);
	}

	private void drawLayer(Canvas canvas, RotatedTileBox box, SamMapLayer layer) {
		// The canvas state is restored to this save count even when a layer throws. A rotation or
		// clip therefore never carries over to the next layer.
		int save = canvas.save();
		try {
			if (!layer.drawInScreenPixels()) {
				// The canvas is rotated about the centre pixel so map-coordinate layers turn with
				// the map. Screen-pixel layers stay upright.
				canvas.rotate(box.getRotate(), box.getCenterPixelX(), box.getCenterPixelY());
			}
			layer.onDraw(canvas, box, drawSettings);
		} catch (RuntimeException e) {
			// A failing layer is logged and skipped, so the rest of the map is still drawn.
			System.out.println("[ERROR] draw layer " + layer + " > " + e.getMessage());
		} finally {
			canvas.restoreToCount(save);
		}
	}

	// ---------------------------------------------------------------- balloon

	public void setBalloonParentLayout(AbsoluteLayout balloonParent) {
		this.balloonParent = balloonParent;
	}

	/** Shows one balloon, its bottom centre bottomOffset px above its location. */
	public void setCurrentBalloonView(BalloonOverlayView balloon) {
		// Any earlier balloon is removed first, so at most one is shown. Passing null only clears
		// it.
		clearBalloon();
		if (balloon == null || balloonParent == null) {
			return;
		}
		currentBalloon = balloon;
		// A view can only have one parent. It is detached before being added here, otherwise
		// addView would throw.
		if (balloon.getParent() != null) {
			((ViewGroup) balloon.getParent()).removeView(balloon);
		}
		// It is measured with no limits, so updateBalloonPosition has a size to work with before
		// the first layout gives it a real width and height.
		balloon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// It is added at 0,0 and moved to its anchor right after by updateBalloonPosition.
		balloonParent.addView(balloon, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		RotatedTileBox box;
		synchronized (tileBox) {
			box = tileBox.copy();
		}
		updateBalloonPosition(box);
		refreshMap();
	}

	public BalloonOverlayView getCurrentBalloonView() {
		return currentBalloon;
	}

	public void clearBalloon() {
		if (currentBalloon != null) {
			if (currentBalloon.getParent() != null) {
				((ViewGroup) currentBalloon.getParent()).removeView(currentBalloon);
			}
			currentBalloon = null;
		}
	}

	private void updateBalloonPosition(RotatedTileBox box) {
		BalloonOverlayView b = currentBalloon;
		// Without an anchor, or when the balloon is not in an AbsoluteLayout, it is left where it
		// is.
		if (b == null || b.getLatLon() == null || !(b.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)) {
			return;
		}
		// Before layout the width and height are 0, so the measured size is used instead.
		int w = b.getWidth() > 0 ? b.getWidth() : b.getMeasuredWidth();
		int h = b.getHeight() > 0 ? b.getHeight() : b.getMeasuredHeight();
		// The balloon is a child view outside the rotated canvas. Its position therefore uses
		// getPixXFromLatLon, not the NoRot variants used by layers. Example: an anchor at 300,400
		// with w 100, h 60 and bottomOffset 10 gives x 250 and y 330.
		int x = (int) box.getPixXFromLatLon(b.getLatLon().getLatitude(), b.getLatLon().getLongitude()) - w / 2;
		int y = (int) box.getPixYFromLatLon(b.getLatLon().getLatitude(), b.getLatLon().getLongitude()) - b.getBottomOffset() - h;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) b.getLayoutParams();
		// The layout params are only set again when the position moved, which avoids a relayout on
		// every frame.
		if (lp.x != x || lp.y != y) {
			lp.x = x;
			lp.y = y;
			b.setLayoutParams(lp);
		}
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while touch is off lets the touch go to the views underneath.
		if (!enableTouch) {
			return false;
		}
		// An event the two-finger detector consumes is kept from the gesture detector, so the
		// second tap does not also count as a single tap.
		if (twoFingerDoubleTapDetector != null && twoFingerDoubleTapDetector.onTouchEvent(event)) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		// True is returned for every event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/** Overlays get the tap topmost first (a copy is walked: a marker re-adds itself), then layers. */
	protected boolean onSingleTap(PointF point) {
		RotatedTileBox box;
		synchronized (tileBox) {
			box = tileBox.copy();
		}
		List<Overlay> overlays = overlayManager.getOverlays();
		// The loop runs from the end of the list, so the last overlay drawn, which is the topmost,
		// is asked first. The first one that returns true stops the search.
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onSingleTap(point, box)) {
				refreshMap();
				return true;
			}
		}
		List<SamMapLayer> ls = getLayers();
		for (int i = ls.size() - 1; i >= 0; i--) {
			if (ls.get(i).onSingleTap(point, box)) {
				refreshMap();
				return true;
			}
		}
		// A tap that nobody consumed closes the balloon.
		clearBalloon();
		return false;
	}

	public void setTwoFingerDoubleTapListener(TwoFingerDoubleTapDetector detector) {
		this.twoFingerDoubleTapDetector = detector;
	}

	public void setEnableTouch(boolean enableTouch) {
		this.enableTouch = enableTouch;
	}

	public boolean isEnableTouch() {
		return enableTouch;
	}

	// ---------------------------------------------------------------- listeners

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void addCameraChangeListener(OnCameraChangeListener listener) {
		synchronized (cameraChangeListeners) {
			cameraChangeListeners.add(listener);
		}
	}

	public void setOnRotationListener(OnRotationListener listener) {
		this.onRotationListener = listener;
	}

	// ---------------------------------------------------------------- modes and folders

	/** In offline mode (all views) tiles come from the cache only. */
	public static boolean isOfflineMode() {
		return offlineMode;
	}

	public static void setOfflineMode(boolean offline) {
		offlineMode = offline;
	}

	public void setOfflineMapDir(String dir) {
		getApplication().setOfflineMapDir(dir);
	}

	public String getOfflineMapDir() {
		return getApplication().getOfflineMapDir();
	}

	public void setRootAppDir(String dir) {
		getApplication().setRootAppDir(dir);
	}

	public String getRootAppDir() {
		return getApplication().getRootAppDir();
	}
}
