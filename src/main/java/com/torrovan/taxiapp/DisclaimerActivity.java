/*
 * Shows the driver terms text fetched from the server and sends the driver on to login once it is
 * accepted. onCreate builds the views and asks ApiClient for the announcement of type TERMDRV. The
 * reply arrives later as an AnnouncementResponseEvent on the Otto bus, which this screen listens
 * to only between onResume and onPause. Accepting opens LoginActivity as a fresh task, while
 * either back action just finishes the screen.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovan.taxiapp.event.AnnouncementResponseEvent;
import com.torrovan.taxiapp.event.BusProvider;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.model.Announcement;
import com.squareup.otto.Subscribe;

public class DisclaimerActivity extends BaseMapActivity {
    private ImageView back_btn;
    private ApiClient apiClient;
    private TextView disClaimerTitle, disclaimerDetail;
    private Button accept_btn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar(R.layout.actionbar_only_back_btn);

        apiClient = new ApiClient(getApplicationContext());

        // The back button lives in the custom action-bar view, so this lookup works only after
        // initActionBar has installed that layout.
        back_btn = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View view) {
               onBackPressed();
           }
        });

        setContentView(R.layout.activity_disclaimer);

        disClaimerTitle = (TextView) findViewById(R.id.disclaimer_title);
        disclaimerDetail = (TextView) findViewById(R.id.disclaimer_detail);
        accept_btn = (Button) findViewById(R.id.accept_btn);

        accept_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = getPackageName();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back from
                // login cannot return here; NEW_TASK is also what lets the application context
                // start an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        Announcement announce = new Announcement();
        announce.setAnntype("TERMDRV");
        // Nothing is returned here; the topic and detail arrive in onAnnouncementResponseEvent.
        apiClient.doGetAnnouncement(announce);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause so the bus never delivers events to a paused
        // screen.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onAnnouncementResponseEvent(AnnouncementResponseEvent event) {
        String msg = event.getResult().getDetail();

        // On failure nothing changes, and the text views keep what the layout shows.
        if (event.getResult().isSuccess()) {
            // The flags overload of Html.fromHtml exists only from Android N, so older versions
            // use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                disClaimerTitle.setText(Html.fromHtml(event.getResult().getTopic(), Html.FROM_HTML_MODE_LEGACY));
                disclaimerDetail.setText(Html.fromHtml(event.getResult().getDetail(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                disClaimerTitle.setText(Html.fromHtml(event.getResult().getTopic()));
                disclaimerDetail.setText(Html.fromHtml(event.getResult().getDetail()));
            }

            int maxLogSize = 1000;

            for (int i = 0; i <= msg.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i+1) * maxLogSize;
                end = end > msg.length() ? msg.length() : end;
            }
        }
    }

    /**
     * Back closes this screen instead of going through the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
