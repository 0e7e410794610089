/*
 * An EditText that watches its own text and, after each non-empty edit while requests are enabled,
 * waits 500 ms on a Timer before it starts a GooglePlaceRequest "autocomplete" with the typed text
 * and the last location. location stays null until setLocation is called, and a null value is
 * passed on as it is.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torrovan.taxiapp.service.google.GooglePlaceRequest;

import java.util.Timer;
import java.util.TimerTask;

import net.osmand.data.LatLon;

public class EditTextNearByLocation extends EditText implements TextWatcher {

    private boolean isRequest;
    private String location;
    private Context context;
    private Timer timerStart;

    public EditTextNearByLocation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EditTextNearByLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextNearByLocation(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setEnableRequest(true);

        addTextChangedListener(this);
    }

    public void setLocation(LatLon latlng) {
        // Joins the coordinates with a comma, with no space. For example, latitude 13.75 and
        // longitude 100.5 give "13.75,100.5".
        this.location = String.format("%s,%s", latlng.getLatitude(),
                latlng.getLongitude());
    }

    public void setEnableRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public boolean isRequest() {
        return isRequest;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        if (isRequest() && editable.length() > 0) {
            // Cancelling the previous Timer drops its pending request, so a burst of keystrokes
            // less than 500 ms apart sends only one request, for the last edit. Each edit creates
            // a new Timer and its own thread.
            if (timerStart != null)
                timerStart.cancel();
            timerStart = new Timer();
            timerStart.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the UI thread. editable is read
                    // when the task fires, so the request uses the text as it is at that moment.
                    GooglePlaceRequest.newInstance("autocomplete").execute(context,
                            editable.toString(), location);
                }
            }, 500);
        }

        // Runs after every change, so setEnableRequest(false) suppresses the request for only the
        // next single text change.
        setEnableRequest(true);
    }
}
