/*
 * A FrameLayout that does nothing but inflate popup_transparent into itself. It has only a Context
 * constructor, so it must be created in code; XML inflation needs a constructor that also takes an
 * AttributeSet.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrovan.sam.overlay.Marker;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.Passenger;

public class PopupTransparentLayout extends FrameLayout {

    private Context context;
    private FragmentManager manager ;
    private Passenger passenger ;
    private LinearLayout passenger_popup ;

    private Marker mk ;

    public PopupTransparentLayout(Context context) {
        super(context);

        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.popup_transparent, this);

    }

}
