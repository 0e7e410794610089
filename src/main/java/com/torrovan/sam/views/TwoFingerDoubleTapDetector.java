/*
 * Watches the raw touch stream and counts a gesture as a two-finger tap only if exactly two
 * fingers went down together and the whole gesture lasted no more than TAP_TIMEOUT. When two such
 * taps follow within DOUBLE_TAP_TIMEOUT, onTwoFingerDoubleTap is called and true is returned for
 * that final up event. State carries over between gestures in lastTapUpTime, where 0 means no
 * first tap is waiting.
 */
package com.torrovan.sam.views;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects two taps made with two fingers at once, in quick succession. The map view feeds it
 * every touch event.
 */
public abstract class TwoFingerDoubleTapDetector {

	/**
	 * This is twice the system tap timeout, which gives the two fingers time to land and lift. If
	 * getTapTimeout returned 100, a tap could last 200 ms.
	 */
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout() * 2;
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

	private long downTime;
	private boolean twoFingers;
	private boolean tooManyFingers;
	private long lastTapUpTime;

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts, and the finger flags from the previous one are reset.
			downTime = event.getEventTime();
			twoFingers = false;
			tooManyFingers = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				twoFingers = true;
			} else {
				// A third or later finger spoils the gesture, even if only two end up lifting.
				tooManyFingers = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			long now = event.getEventTime();
			// ACTION_UP comes when the last finger lifts. The gap is measured from the first
			// finger down to that moment.
			if (twoFingers && !tooManyFingers && now - downTime <= TAP_TIMEOUT) {
				// The gap runs from the end of the first tap to the start of this one. Example: a
				// first up at 1000 and a second down at 1200 fire when DOUBLE_TAP_TIMEOUT is at
				// least 200.
				if (lastTapUpTime > 0 && downTime - lastTapUpTime <= DOUBLE_TAP_TIMEOUT) {
					// The state is reset after firing, so a third tap starts a new pair instead of
					// firing again.
					lastTapUpTime = 0;
					onTwoFingerDoubleTap();
					return true;
				}
				// This tap becomes the first tap that the next one is compared with.
				lastTapUpTime = now;
			} else {
				// Any gesture that does not count as a two-finger tap breaks the sequence.
				lastTapUpTime = 0;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			lastTapUpTime = 0;
			break;
		default:
			break;
		}
		return false;
	}

	public abstract void onTwoFingerDoubleTap();
}
