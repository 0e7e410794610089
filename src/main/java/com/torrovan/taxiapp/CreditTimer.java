/*
 * Schedules warnings before the end of a driver's shift and announces each one as a broadcast.
 * start turns each minute offset in TIMER_ROUND into a delay from now and posts it on its own
 * Handler, kept in timerHandlerList so stop can cancel all of them. When a delay elapses, alarm
 * sends CREDIT_ALARM_BROADCAST carrying the message text, a timeout flag and the no-shift flag.
 */
package com.torrovan.taxiapp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.torrovan.taxiapp.service.model.CreditAndRoundInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class CreditTimer {
    private List<Handler> timerHandlerList;
    private final long ONE_MINUTE_IN_MILLIS = 60000L;
    private final String USAGE_ROUND_BALANCE = "รอบใช้งานปัจจุบันของคุณเหลืออีก ";
    private final String TIME_OUT_TEXT = "รอบใช้งานของคุณหมดแล้ว !";
    /**
     * Minutes before shift_end at which to alert; index i pairs with TIMER_ROUND_STRING[i], and
     * the last entry, 0, is the timeout itself.
     */
    private final int[] TIMER_ROUND = new int[]{180, 60, 30, 10, 0};
    private final String[] TIMER_ROUND_STRING = new String[]{"3 ชั่วโมง", "1 ชั่วโมง", "30 นาที", "10 นาที", TIME_OUT_TEXT};
    private CreditAndRoundInfo creditAndRoundInfo;
    public static final String CREDIT_ALARM_BROADCAST = "CREDIT_ALARM_BROADCAST";
    public static final String IS_TIMEOUT_EXTRA = "IS_TIMEOUT";
    public static final String TIME_LEFT_EXTRA = "TIME_LEFT";
    public static final String NO_SHIFT = "NO_SHIFT";

    private CreditTimer(CreditAndRoundInfo creditAndRoundInfo) {
        this.creditAndRoundInfo = creditAndRoundInfo;
        timerHandlerList = new ArrayList<>();
    }

    public static CreditTimer initial(CreditAndRoundInfo creditAndRoundInfo) {
        return new CreditTimer(creditAndRoundInfo);
    }

    /**
     * Only thresholds still in the future are scheduled; earlier ones are dropped, except the
     * final one, which broadcasts the timeout at once. For example, with shift_end 45 minutes
     * away, 180 and 60 are skipped and alerts fire after 15, 35 and 45 minutes. Each call adds new
     * handlers, so calling start twice without stop schedules every alert twice.
     */
    public void start(Context context) {
        for (int i = 0; i < TIMER_ROUND.length; i++) {
            // The int is promoted to long before multiplying. For example, with TIMER_ROUND[i] = 10
            // the alert falls at shift_end - 600000 ms.
            long timeToAlert = creditAndRoundInfo.getShift_end() - (TIMER_ROUND[i] * ONE_MINUTE_IN_MILLIS);
            long now = Calendar.getInstance().getTimeInMillis();
            if (timeToAlert > now) {
                this.countDownToAlarm(context, (timeToAlert - now), i);
            } else {
                if (i == TIMER_ROUND.length - 1) {
                    this.alarm(context, TIME_OUT_TEXT, true, noShift());
                }
            }
        }
    }

    public void stop() {
        if (timerHandlerList!= null) {
            for (Handler handler : timerHandlerList) {
                handler.removeCallbacksAndMessages(null);
            }
        }

    }

    private void countDownToAlarm(final Context context, long delayMillis, final int index) {
        // The no-argument Handler posts to the looper of the calling thread, so start must run on
        // a thread that has one.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index < TIMER_ROUND.length - 1) {
                    String timeLeftMsg = USAGE_ROUND_BALANCE + TIMER_ROUND_STRING[index];
                    CreditTimer.this.alarm(context, timeLeftMsg, false, noShift());
                } else {
                    CreditTimer.this.alarm(context, TIME_OUT_TEXT, true, noShift());
                }
            }
        }, delayMillis);
        timerHandlerList.add(h);
    }

    private void alarm(Context context, String timeLeftMsg, boolean isTimeout, boolean noShift) {
        Intent intent = new Intent(CreditTimer.CREDIT_ALARM_BROADCAST);
        intent.putExtra(CreditTimer.TIME_LEFT_EXTRA, timeLeftMsg);
        intent.putExtra(IS_TIMEOUT_EXTRA, isTimeout);
        intent.putExtra(NO_SHIFT, noShift);
        context.sendBroadcast(intent);
    }

    /**
     * Evaluated when each alarm fires, not when it is scheduled; true when there is no info or
     * drv_shift is zero or negative.
     */
    private boolean noShift() {
        return creditAndRoundInfo == null || creditAndRoundInfo.getDrv_shift() <= 0;
    }
}
