/*
 * A FrameLayout that inflates view_popup into itself and fills its text views. Title and tip come
 * from the constructor, and the destination and tips labels come from string resources. It keeps
 * the FragmentManager and Passenger it is given, and it registers itself as the click listener of
 * the passenger container.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovan.sam.overlay.Marker;
import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.service.model.Passenger;

public class PopupLayout extends FrameLayout implements View.OnClickListener {

    private Context context;
    private FragmentManager manager;
    private Passenger passenger;
    private LinearLayout passenger_popup;

    private Marker mk;

    /**
     * This is the only constructor, so the view is built in code. view_popup must contain
     * popup_passenger, text_destination, text_tips, popup_title and popup_tips. If one is missing,
     * findViewById returns null and the following call throws NullPointerException.
     */
    public PopupLayout(Context context, String title, String tip, FragmentManager manager, Passenger passenger) {
        super(context);

        this.manager = manager;
        this.passenger = passenger;

        // Passing this as the root attaches the inflated views as children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_popup, this);

        passenger_popup = (LinearLayout) findViewById(R.id.popup_passenger);
        passenger_popup.setOnClickListener(this);

        TextView txt_destination = (TextView) findViewById(R.id.text_destination);
        txt_destination.setText(getResources().getString(R.string.text_destination));

        TextView txt_tips = (TextView) findViewById(R.id.text_tips);
        txt_tips.setText(getResources().getString(R.string.text_tips));

        TextView txt_title = (TextView) findViewById(R.id.popup_title);
        txt_title.setText(title);

        TextView txt_desc = (TextView) findViewById(R.id.popup_tips);
        txt_desc.setText(tip);
    }

    @Override
    public void onClick(View v) {

    }
}
