/*
 * Shows one stored notification. onCreate takes its ID from the launching intent, loads the record
 * from DBHelper, and fills the title, date, optional image and HTML body. An unread record is
 * marked read in the local database and then sent to the server through ApiClient with the driver
 * ID. Tapping the image opens ShowImageActivity with the full image URL. Five seconds after
 * creation, every notification the app has posted to the status bar is cancelled.
 */
package com.torrovan.taxiapp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torrovan.taxiapp.event.UpdateNotificationResponseEvent;
import com.torrovan.taxiapp.service.ApiClient;
import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.service.model.NotificationModel;
import com.torrovan.taxiapp.service.model.UpdateNotificationParam;
import com.torrovan.taxiapp.utility.Shared;
import com.squareup.otto.Subscribe;

public class NotificationDetailActivity extends AppCompatActivity{

   private String mDriverId;
   private NotificationModel mNotification;
   private String REF_ID;
   private String TITLE = "ข่าวสาร/แจ้งเตือน";
   final int FULL_VIEW_IMAGE = 5546;
   protected ApiClient apiClient;
   private DBHelper mHelper;
   ActionBar actionBar;
   private Handler mHadler;

    /**
     * Handler() uses the Looper of the thread constructing the activity, so the delayed task
     * posted in onCreate runs on that thread.
     */
    public NotificationDetailActivity(){
        mHadler = new Handler();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        Shared.activity = this;
        Shared.setStartShowNotification(getApplicationContext(), "0");
        // Falls back to an empty string when no "taxiID" preference exists, and that value is
        // still sent as the ID in setAsRead.
        mDriverId = getSharedPreferences("taxiID", Context.MODE_PRIVATE).getString("taxiID", "");
        apiClient = new ApiClient(getApplicationContext());
        mHelper   = new DBHelper(getApplicationContext());
        actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
            actionBar.setTitle(TITLE);
        }

        // Check intent
        REF_ID = getIntent().getExtras().getString("ID");
        // A notification deleted since it was posted is no longer in DBHelper: the screen closes.
        mNotification = mHelper.getNotification(REF_ID);
        if (mNotification == null) {
            finish();
            return;
        }
        TextView mDate = (TextView) findViewById(R.id.date);
        ImageView baseImage = (ImageView) findViewById(R.id.baseImage);
        // The URL is built even when the image name is empty; it is only loaded or opened when the
        // name is non-empty, since a GONE view receives no taps.
        final String imageUri = ApiConstant.getImageEndpoint() + "/image/notification/" + mNotification.getImageUrl();

        Log.i("POP", "isChecked : " + imageUri);
        if(mNotification.getImageUrl().isEmpty()){
            baseImage.setVisibility(View.GONE);
        }else{
            // Loads through the application context, caches on disk, resizes to 670 by 550 and
            // shows icon_loading until the image arrives.
            Glide.with(getApplicationContext())
                    .load(imageUri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .override(670, 550)
                    .placeholder(R.drawable.icon_loading)
                    .into(baseImage);
        }

        baseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               viewOnFullScreenImage(imageUri);
            }
        });

        actionBar.setTitle(mNotification.getTitle());
        mDate.setText(mNotification.getCreated());
        setWebView(mNotification.getMessage());
        mNotification.getStatus();

        // Only a status equal to UNREAD's string triggers setAsRead, so reopening an already read
        // notification neither rewrites the database nor calls the server again.
        if(mNotification.getStatus().equals(NotificationModel.STATE.UNREAD.toString())){
            setAsRead();
        }

        // The task fires after 5000 ms and cancels every notification this app has shown, not only
        // the one that opened this screen.
        mHadler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancelAll();
                }
            }
        }, 5000);

        initClerNotification();
    }


    private void initClerNotification(){

    }

    /**
     * Passes the URL under "imageURL" and sets no "imageUri" extra, so ShowImageActivity takes its
     * Glide branch.
     */
    private void viewOnFullScreenImage(String imageUri){
        Intent imageShowIntent = new Intent(this, ShowImageActivity.class);
        imageShowIntent.putExtra("imageURL", imageUri);
        startActivity(imageShowIntent);
    }

    /**
     * Creates a WebView in code and adds it to the inset_web_view container, so each call appends
     * one more WebView; the message is loaded as UTF-8 HTML.
     */
    private void setWebView(String content){
        WebView webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        LinearLayout v = (LinearLayout) findViewById(R.id.inset_web_view);
        v.addView(webView);
        webView.loadData(content, "text/html; charset=utf-8", "utf-8");
    }

    /**
     * Writes the READ status to DBHelper first, then sends the whole updated notification together
     * with the driver ID to the server.
     */
    public void setAsRead(){
        mNotification.setStatus(NotificationModel.STATE.READ.toString());
        mHelper.updateNotification(REF_ID, mNotification);
        // Send to server
        UpdateNotificationParam param = new UpdateNotificationParam();
        param.setId(mDriverId);
        param.setNotification(mNotification);
        apiClient.doUpdateNotification(param);

    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onUpdateNotificationResponseEvent(UpdateNotificationResponseEvent evt){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
