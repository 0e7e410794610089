/*
 * Asks the server for the driver announcement on each resume and renders the reply's topic and
 * detail as HTML, with tappable links in the detail. The fragment is on the bus only between
 * resume and pause, so Otto does not deliver it a reply that arrives while the screen is paused.
 */
package com.torrovan.taxiapp.fragment.navdrawer;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovan.taxiapp.R;
import com.torrovan.taxiapp.event.AnnouncementResponseEvent;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Announcement;
import com.squareup.otto.Subscribe;

/**
 * Shows the current driver announcement (type "DRV"): its topic and its HTML detail. It is
 * requested on each resume; replies for other announcement types are left to the activity.
 */
public class AnnouncementFragment extends Fragment {

    private static final String ANNTYPE = "DRV";

    private TextView topic;
    private TextView detail;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement, container, false);
        topic = (TextView) view.findViewById(R.id.announcement_topic);
        detail = (TextView) view.findViewById(R.id.announcement_detail);
        // Lets the anchor spans produced by fromHtml respond to taps; without it, links in the
        // detail render but do nothing.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);

        Announcement announce = new Announcement();
        announce.setAnntype(ANNTYPE);
        // A new ApiClient is made per resume, so every resume sends a fresh request and builds a
        // fresh Retrofit adapter.
        new ApiClient(getContext()).doGetAnnouncement(announce);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onAnnouncementResponseEvent(AnnouncementResponseEvent event) {
        // isSuccess comes first: a failed reply may carry no data, and the other getters would throw.
        if (event.getResult() == null || !event.getResult().isSuccess()
                || !ANNTYPE.equals(event.getResult().getAnntype())) {
            return;
        }
        topic.setText(fromHtml(event.getResult().getTopic()));
        detail.setText(fromHtml(event.getResult().getDetail()));
    }

    /**
     * Null becomes empty text rather than an exception. API 24 and later take the flags overload;
     * older releases only have the one-argument form.
     */
    private static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
