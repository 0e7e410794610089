/*
 * Darkens the button's background while it is pressed and removes the tint when it is released.
 * The tint is reapplied on every drawable state change. Both constructors are kept so the button
 * can be built in code or inflated from a layout.
 */
package com.torrovan.sam.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background is tinted darker while pressed.
 */
public class TintButton extends Button {

	private static final int PRESSED_TINT = 0x40000000;

	public TintButton(Context context) {
		super(context);
	}

	public TintButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// A button without a background has nothing to tint, so it is skipped.
		if (getBackground() != null) {
			if (isPressed()) {
				// SRC_ATOP paints the colour only over the drawable's own pixels, so transparent
				// parts stay clear.
				getBackground().setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
			} else {
				getBackground().clearColorFilter();
			}
		}
	}
}
