/*
 * A TextView that loads its typeface from an asset when it is built. The font comes from the
 * customTypeface styleable attribute. Any android:textStyle replaces it with the medium font, and
 * with neither attribute it falls back to the light font. The text size defaults to text_large in
 * sp unless the layout gives android:textSize.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.torrovan.taxiapp.R;

public class TextViewPlus extends TextView {

    private static final String TAG = "TextViewPlus";

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustom(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustom(context, attrs);
    }

    public TextViewPlus(Context context) {
        super(context);
        setCustom(context, null);
    }

    private void setCustom(Context ctx, AttributeSet attrs) {
    	
	 	String namespace = "http://schemas.android.com/apk/res/android";
        
	 	// Divides the pixel dimension by density to get a value to pass as SP, and truncates it to
	 	// an int. For example, 36 px at density 2.0 gives 18.
	 	int textSize = (int) (getResources().getDimension(R.dimen.text_large) / getResources().getDisplayMetrics().density);

        // attrs is null for the code-only constructor. The typed array then holds no values, so
        // customFont starts as null.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = a.getString(R.styleable.TextViewPlus_customTypeface);
        
        if(attrs == null){
        	setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }else{
        	// Any textStyle value, even "normal", selects the medium font and overrides
        	// customTypeface.
        	String textStyle = attrs.getAttributeValue(namespace, "textStyle");
        	
        	if ( textStyle != null){
		        customFont = "HelvethaicaMedium.ttf";
		    }
        	
        	String textSizeAttr = attrs.getAttributeValue(namespace, "textSize");
        	
        	// The default size is applied only when the layout gives no android:textSize, so an
        	// explicit size in XML wins.
        	if ( textSizeAttr == null  ){
		        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		    }
        	
        }
        
        if ( customFont == null ){
	        customFont = "HelvethaicaLigth.ttf";
	    }        
        
        setCustomFont(ctx, customFont);
        // The TypedArray must not be used after recycle.
        a.recycle();
    }

    /**
     * Returns false and keeps the current typeface when the asset cannot be loaded, for example
     * when the file is missing. Because it is public, callers can switch the font later.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
