/*
 * A Button whose label and background are picked by setState from a fixed set of integer states,
 * starting in STATE_ON with white text. Choosing STATE_ON or STATE_OFF also clears static flags in
 * Shared, so a state change can affect other parts of the app. A blink animator fades the button's
 * alpha while it runs, but it exists only after setBlinkAnimation has built it, and
 * setBlinkEnabled does nothing until then.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.utility.Shared;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class AvailableButton extends Button {

	/**
	 * The state codes form two ranges, 1 to 7 and 20 to 23. setState accepts any int, but only
	 * these codes change the text and background.
	 */
	public static final int STATE_ON = 1;
	public static final int STATE_OFF = 2;
	public static final int STATE_BUSY = 3;
	public static final int STATE_WAITING = 4;
	public static final int STATE_WAITING_FOR_ACCEPT = 5;
	public static final int STATE_CANCEL = 6;
	public static final int STATE_EDIT = 7;

	public static final int STATE_GET_TAXI = 20;
	public static final int STATE_CHOOSE_PASSENGER = 21;
	public static final int STATE_PICKUP = 22;
    public final static int STATE_ARRIVE = 23;

	/**
	 * Holds the last value passed to setState, even a code the switch does not handle, so getState
	 * can return a state whose look was never applied.
	 */
	private int currentState;

	private ValueAnimator blinkAnim;

	private static final int ANIMATION_DURATION = 800;

	public AvailableButton(Context context) {
		super(context);
		init(context, null);
	}

	public AvailableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public AvailableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setTextColor(getResources().getColor(R.color.WHITE));
		setState(STATE_ON);
	}

	private void setBlinkAnimation() {
		// Each cycle animates alpha 1 to 0.1 and back to 1 over 800 ms. Because the keyframes are
		// symmetric, REVERSE repeats look the same as forward ones, and the animation always rests
		// at full opacity.
		blinkAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.1f, 1f);
		blinkAnim.setDuration(ANIMATION_DURATION);
		blinkAnim.setRepeatCount(ValueAnimator.INFINITE);
		blinkAnim.setRepeatMode(ValueAnimator.REVERSE);
	}

	/**
	 * Returns at once while blinkAnim is null. The isRunning checks keep a second enable from
	 * restarting the fade mid-cycle. end() jumps to the final keyframe, which is alpha 1, so a
	 * stopped button is never left half faded.
	 */
	private void setBlinkEnabled(boolean isEnable) {
		if (blinkAnim == null)
			return;

		if (isEnable) {
			if (!blinkAnim.isRunning())
				blinkAnim.start();
		} else {
			if (blinkAnim.isRunning())
				blinkAnim.end();
		}
	}

	public int getState() {
		return currentState;
	}

	public void setState(int state) {
		this.currentState = state;
		// Only STATE_ON clears both Shared.track and Shared.showTaxiNearAlert. STATE_OFF clears
		// only track, and every other state leaves Shared untouched. A code with no case keeps the
		// previous text and background.
		switch (state) {
		case STATE_ON:
			Shared.track = false;
			Shared.showTaxiNearAlert = false;
			setText(getResources().getString(R.string.text_on));
			setBackgroundResource(R.drawable.button_green_background);
			break;

		case STATE_OFF:
			Shared.track = false;
			setText(getResources().getString(R.string.text_off));
			setBackgroundResource(R.drawable.button_gray_background);
			break;

		case STATE_BUSY:
			setText(getResources().getString(R.string.text_busy));
			setBackgroundResource(R.drawable.button_red_background);
			break;

		case STATE_WAITING:
			setText(getResources().getString(R.string.text_waiting_taxi));
			setBackgroundResource(R.drawable.button_orange_background);
			break;

		case STATE_WAITING_FOR_ACCEPT:
			setText(getResources().getString(R.string.text_waiting_for_accept));
			setBackgroundResource(R.drawable.button_purple_background);
			break;

		case STATE_CANCEL:
			setText(getResources().getString(R.string.text_cancel));
			// This is the only state that sets a plain colour instead of a drawable, so it drops
			// whatever background drawable was there before.
			setBackgroundColor(getResources().getColor(R.color.RED));
			break;

		case STATE_EDIT:
			setText(getResources().getString(R.string.text_edit));
			setBackgroundResource(R.drawable.button_gray_background);
			break;

		case STATE_GET_TAXI:
			setText(getResources().getString(R.string.text_get_taxi));
			setBackgroundResource(R.drawable.button_red_background);
			break;

		case STATE_CHOOSE_PASSENGER:
			setText(getResources().getString(R.string.text_start_application));
			setBackgroundResource(R.drawable.button_orange_background);
			break;

		case STATE_PICKUP:
			setText(getResources().getString(R.string.text_pickup));
			setBackgroundResource(R.drawable.button_blue_background);
			break;

		case STATE_ARRIVE:
			setText(getResources().getString(R.string.text_arrive));
			setBackgroundResource(R.drawable.button_green_background);
			break;
		}
	}
}
