package com.obbelix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Callbacks always run on the main looper, since the handler is bound to it.
 */
public abstract class CountDownTimer {
    /**
     * The number of millis from start until the countdown is done.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    final long countDownInterval;

    boolean cancelled = false;

    long finishTime;


    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // The flag covers a message that is already being handled; removeMessages drops any that
        // are still pending.
        cancelled = true;
        timerHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish synchronously inside start, with no onTick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime is unaffected by wall-clock changes, so the end time holds even if
            // the user changes the time.
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;
            // The first message is sent with no delay, so the first onTick arrives almost at once
            // with nearly the full duration.
            Message msg = timerHandler.obtainMessage(MSG);
            timerHandler.sendMessage(msg);
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;

    // handles counting down
    private Handler timerHandler = new CountDownHandler(this, Looper.getMainLooper());
}
