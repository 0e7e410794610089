/*
 * An EditText that applies one fixed look in all three constructors: multi-line, default typeface,
 * 22sp text, light-gray hint, white text and a drawable background. The AttributeSet is passed to
 * the superclass, but setCustom does not read it.
 */
package com.torrovan.taxiapp.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.torrovan.taxiapp.R;

public class EditTextPlus extends EditText {
    private static final String TAG = "EditTextPlus";

    public EditTextPlus(Context context) {
        super(context);
        setCustom(context, null);
    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustom(context, attrs);
    }

    public EditTextPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustom(context, attrs);
    }

    private void setCustom(Context ctx, AttributeSet attrs) {
        setCustomFont();
    }

    public boolean setCustomFont() {
        Typeface tf = null;
        this.setSingleLine(false);
        // A null typeface restores the default, so any typeface set through XML attributes is
        // replaced.
        this.setTypeface(tf);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        this.setHintTextColor(this.getResources().getColor(R.color.GRAY_LIGHT));
        this.setTextColor(this.getResources().getColor(R.color.WHITE));
        this.setBackgroundResource(R.drawable.editor_background);
        return true;
    }

}
