/*
 * An EditText subclass that adds no behaviour; its three constructors forward to EditText, so it
 * can be inflated from XML or created in code.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextFormatType extends EditText {

	public EditTextFormatType(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTextFormatType(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextFormatType(Context context) {
		super(context);
	}
}
