/*
 * Entry screen that either forwards a returning user straight on or shows a paged welcome
 * introduction under a fading splash. onCreate checks two saved show-once flags first and starts
 * TaxiActivity or LoginActivity in a fresh task, returning before any layout is inflated.
 * Otherwise a ViewPager of welcome pages is tied to a circle indicator, and the next button steps
 * through the pages and relabels itself on the last one, where the next tap opens LoginActivity.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrovan.taxiapp.adapter.TabPagerAdapterWelcome;
import com.torrovan.taxiapp.utility.Shared;
import com.viewpagerindicator.CirclePageIndicator;

public class DashboardActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private LinearLayout screen_splash;
    private Animation fadeOut;
    /*Adapter*/
    private TabPagerAdapterWelcome mAdapter;
    /*Layout*/
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /*Button*/
    private Button next_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature request below must come before any setContentView call, which Android
        // rejects otherwise.
        super.onCreate(savedInstanceState);

        /*HIDE Title Bar*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /*HIDE Status Bar*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*MultiDex*/
        MultiDex.install(this);

        // userIntroduction wins over skipToLogin when both are set. Starting from the application
        // context requires FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK clears the task the target
        // starts in.
        if (Shared.loadShowOnlyOnceStatus(getApplicationContext(), "userIntroduction")) {
            Intent intent = new Intent(getApplicationContext(), TaxiActivity.class);
            intent.setClass(getApplicationContext(), TaxiActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getApplicationContext().startActivity(intent);
            return;
        } else if (Shared.loadShowOnlyOnceStatus(getApplicationContext(), "skipToLogin")) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.setClass(getApplicationContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getApplicationContext().startActivity(intent);
            return;
        }
        setContentView(R.layout.activity_dashboard);
        /*Splash Layout*/
        screen_splash = (LinearLayout) findViewById(R.id.splash_layout);
        /*Button Next*/
        next_btn = (Button) findViewById(R.id.next_btn);
        /*Adapter ViewPager*/
        viewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new TabPagerAdapterWelcome(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        /*Indicatior*/
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
        /*Next Button*/
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page forward while not on the last page; landing on the last page
                // switches the label to the start text. With three pages, taps on pages 0 and 1
                // advance, the second sets the start label, and a third tap opens LoginActivity.
                if (viewPager.getCurrentItem() < (mAdapter.getCount() - 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    if (viewPager.getCurrentItem() == mAdapter.getCount() - 1) {
                        next_btn.setText(getString(R.string.text_start));
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }
        });
        indicator.setOnPageChangeListener(this);
        initSplash();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Re-syncs the label after swipes, which bypass the button handler; because it runs on
        // every scroll state change, swiping back from the last page restores the next text.
        if (viewPager.getCurrentItem() == mAdapter.getCount() - 1) {
            next_btn.setText(getString(R.string.text_start));
        } else {
            next_btn.setText(getString(R.string.text_next));
        }
    }

    private void initSplash() {
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The splash stays fully visible for 1000 ms, then fades over 2000 ms, so it is gone about
        // 3000 ms after the animation starts.
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(2000);
        //Animation Listener
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fill-after the animation restores the view's alpha when it ends, so the
                // view is hidden here to keep the splash from reappearing.
                screen_splash.setVisibility(View.GONE);
            }
        };
        fadeOut.setAnimationListener(al);
        screen_splash.setAnimation(fadeOut);
    }
}
