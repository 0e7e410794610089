/*
 * Shows a one-minute countdown on a circular progress bar and then returns to the dashboard.
 * onCreate sets the bar's maximum to 60 and starts a background thread. Once a second, that thread
 * formats the remaining time with getProgressText and posts a UI update through a Handler, and
 * after the 60th tick it calls goBack. The loop stops early if the activity is destroyed. Back
 * presses are ignored, so the countdown is the normal way off this screen.
 */
package com.torrovan.taxiapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitCancelJobActivity extends BaseActivity {


    final int TIME_OUT_COUNTDOWN = 60;
    private int pStatus = 0;
    private TextView txtProgress;
    private TextView txtUnit;
    private ProgressBar mProgress;
    private int timeleft = TIME_OUT_COUNTDOWN;
    /**
     * Created along with the activity on the main thread, so runnables posted to it update views
     * on that thread.
     */
    private Handler handler = new Handler();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the action bar.
        initActionBar(R.layout.actionbar_inactive);
        // Set up the main layout.
        setContentView(R.layout.activity_wait_cancel_job);


        //-----Circular Progress Bar-----

        Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                R.drawable.circular_progress_bar, null);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mProgress.setProgress(0);   // Main Progress
        mProgress.setMax(TIME_OUT_COUNTDOWN); // Maximum Progress
        mProgress.setProgressDrawable(drawable);

        // TextView showing the progress
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        txtUnit = (TextView) findViewById(R.id.txtProgressUnit);

        // Progress Bar handler
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // pStatus runs from 0 to 60 while timeleft runs from 60 down to 0, giving 61
                // ticks; only this thread changes either counter.
                while (pStatus <= 60 && !isDestroyed()) {
                    // The text is built now, before posting, but the posted update reads pStatus
                    // when it runs, so the bar and the text can come from different moments.
                    final String progressText = getProgressText(timeleft);
                    // Update the progress bar and display the
                    // current value in the text view
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setProgress(pStatus);
                            txtProgress.setText(progressText);
                            if (timeleft<=60)
                                 txtUnit.setText("วินาที");
                        }
                    });
                    try {
                        // Sleep for one second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // At pStatus 60, about sixty seconds after the start, the screen goes back to
                    // the dashboard; the increment that follows takes pStatus to 61 and ends the
                    // loop.
                    if (pStatus == 60 && !isDestroyed()) {
                        Thread.interrupted();
                        goBack();
                    }
                    timeleft--;
                    pStatus++;

                }
            }
        });
        t.start();
    }

    /**
     * Builds the countdown text: whole seconds up to 60,
     * otherwise minutes and seconds separated by a dot.
     */
    public String getProgressText(int progress) {
        // progress/60 is already integer division, so floor changes nothing for non-negative
        // input; for example, 125 gives 2 minutes and 5 seconds.
        int time_minute = (int) Math.floor(progress/60);
        int time_second = progress - (time_minute*60);
        String time_string;

        // The countdown in this activity only passes values from 60 down to 0, so it always takes
        // this whole-seconds branch.
        if(progress<=60) {
            time_string = Integer.toString(progress);
        }else{
            time_string = Integer.toString(time_minute);
            // Counts the digits of the seconds: 10 to 59 have two and are appended directly, so
            // 130 gives 2.10; for 0 the log is negative infinity and this test fails.
            if((int)(Math.log10(time_second) + 1)>1){
                time_string+= "."+Integer.toString(time_second);
            }else{
                // Single-digit seconds get a leading zero, so 125 gives 2.05, while a whole minute
                // such as 120 gives just 2.
                if(time_second>0) {
                    time_string += ".0" + Integer.toString(time_second);
                }
            }
        }

        return time_string;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left empty so the back key cannot leave the screen before the countdown ends.
     */
    @Override
    public void onBackPressed() {

        // Do nothing
    }



    public void goBack() {
        // FLAG_ACTIVITY_NEW_TASK lets the start go through the application context; finish then
        // removes this screen.
        final Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        finish();
    }
}
