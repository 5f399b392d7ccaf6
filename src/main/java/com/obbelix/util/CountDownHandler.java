package com.obbelix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

class CountDownHandler extends Handler {

    final CountDownTimer timer;

    CountDownHandler(CountDownTimer timer, Looper looperMain) {
        super(looperMain);
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {

        // Locks the same monitor as cancel and start, so a cancel cannot interleave with a tick.
        synchronized (timer) {
            if (timer.cancelled) {
                return;
            }

            final long millisLeft = timer.finishTime - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                timer.onFinish();
            } else if (millisLeft < timer.countDownInterval) {
                // no tick, just delay until done
                sendMessageDelayed(obtainMessage(1), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                timer.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += timer.countDownInterval;

                // Message code 1 must stay equal to CountDownTimer.MSG, because cancel removes by
                // that code. Example: interval 1000 with an onTick taking 2500 gives delay -1500,
                // which becomes 500.
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }
}
