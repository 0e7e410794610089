/*
 * An AutoCompleteTextView that, after each non-empty edit while requests are enabled, waits 500 ms
 * on a Timer and then starts a GooglePlaceRequest "autocomplete" with the typed text and the last
 * location. When the user picks a suggestion, convertSelectionToString turns requests off, so the
 * text the selection writes into the field does not trigger another lookup. The next
 * afterTextChanged turns them back on. The adapter's items must be Place objects.
 */
package com.torrovan.taxiapp.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.torrovan.taxiapp.service.google.GooglePlaceRequest;
import com.torrovan.taxiapp.service.google.Place;

import java.util.Timer;
import java.util.TimerTask;

import net.osmand.data.LatLon;

public class PlaceAutoCompleteTextView extends AutoCompleteTextView implements TextWatcher {

    private boolean isRequest;
    private String location;
    private Context context;
    private Timer timerStart;

    public PlaceAutoCompleteTextView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PlaceAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaceAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setEnableRequest(true);

        addTextChangedListener(this);
    }

    public void setLocation(LatLon latlng) {
        // For example, latitude 13.75 and longitude 100.5 give "13.75,100.5". location stays null
        // until this is called.
        this.location = String.format("%s,%s", latlng.getLatitude(),
                latlng.getLongitude());
    }

    public void setEnableRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public boolean isRequest() {
        return isRequest;
    }

    /**
     * AutoCompleteTextView calls this when a suggestion is chosen, before it replaces the text.
     * Disabling requests here makes the text change that follows skip the lookup. The cast throws
     * ClassCastException if the adapter holds anything other than Place.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        setEnableRequest(false);
        return ((Place) selectedItem).getDescription();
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
        // Skips the lookup for empty text and for the single change that follows a selection.
        if (isRequest() && editable.length() > 0) {
            if (timerStart != null)
                timerStart.cancel();
            timerStart = new Timer();
            timerStart.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer thread. editable is read at firing time, so it sends the
                    // current text.
                    GooglePlaceRequest.newInstance("autocomplete").execute(context,
                            editable.toString(), location);
                }
            }, 500);
        }

        // Re-enables requests after every change, which ends the one-change suppression set by a
        // selection.
        setEnableRequest(true);
    }
}
