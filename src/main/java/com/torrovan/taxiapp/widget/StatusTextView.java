/*
 * A TextView that shows the text_status label, a space, and a state-specific text on a
 * state-specific background colour. init sets padding, centring, the OFF state, white text and the
 * text size. Each setState call rebuilds the whole text from resources, so text set elsewhere is
 * overwritten.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torrovan.taxiapp.R;

public class StatusTextView extends TextView {

	/**
	 * These codes do not match AvailableButton's, where STATE_OFF is 2 rather than 0, so the two
	 * classes' state values cannot be used for each other.
	 */
	public final static int STATE_ON = 1;
	public final static int STATE_OFF = 0;

	public final static int STATE_WAITING_TAXI = 2;
	public final static int STATE_WAITING_FOR_ACCEPT = 3;
	public final static int STATE_TAXI_COMING = 4;
	public final static int STATE_PASSENGER_WAITING = 5;

	/**
	 * Keeps the raw value passed to setState, even an unknown one.
	 */
	private int state;

	public StatusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public StatusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StatusTextView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {

		// The same pixel size is used for all four sides.
		int padding = getResources().getDimensionPixelSize(R.dimen.global_margin);
		setPadding(padding, padding, padding, padding);

		setGravity(Gravity.CENTER);

		setState(STATE_OFF);
		setTextColor(getResources().getColor(R.color.WHITE));
		// getDimension already returns pixels, so the unit must be PX; SP would scale the value a
		// second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));

	}

	public int getStatus() {
		return state;
	}

	public void setState(int state) {
		this.state = state;

		Resources res = getResources();

		// For example, setState(STATE_TAXI_COMING) shows text_status, a space, then
		// text_taxi_coming on a green background.
		StringBuilder sb = new StringBuilder();
		sb.append(res.getString(R.string.text_status));
		sb.append(" ");

		switch (state) {
		case STATE_ON:
			sb.append(res.getString(R.string.text_on));
			setBackgroundColor(res.getColor(R.color.GREEN));
			break;

		case STATE_OFF:
			sb.append(res.getString(R.string.text_off));
			setBackgroundColor(res.getColor(R.color.GRAY));
			break;

		case STATE_WAITING_TAXI:
			sb.append(res.getString(R.string.text_waiting_taxi));
			setBackgroundColor(res.getColor(R.color.BLUE));
			break;

		case STATE_WAITING_FOR_ACCEPT:
			sb.append(res.getString(R.string.text_waiting_for_accept));
			setBackgroundColor(res.getColor(R.color.YELLOW));
			break;

		case STATE_TAXI_COMING:
			sb.append(res.getString(R.string.text_taxi_coming));
			setBackgroundColor(res.getColor(R.color.GREEN));
			break;

		case STATE_PASSENGER_WAITING:
			sb.append(res.getString(R.string.text_passenger_waiting));
			setBackgroundColor(res.getColor(R.color.GREEN));
			break;

		// An unknown code looks like OFF, but getStatus still returns it. For example, setState(9)
		// shows the off text on gray, and getStatus returns 9.
		default:
			sb.append(res.getString(R.string.text_off));
			setBackgroundColor(res.getColor(R.color.GRAY));
		}

		setText(sb.toString());
	}
}
