/*
 * Handler for deferred work on the manager. Message 200009 submits the stored order and 200003
 * triggers reconnect; both are ignored once the manager has no instance.
 */
package com.obbelix.live;

import android.os.Handler;
import android.os.Message;

class LiveTimerHandler extends Handler {

    final LiveManager manager;

    LiveTimerHandler(LiveManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.manager.hasInstance()) {
            switch (msg.what) {
                case 200009:
                    LiveLog.e("======================== start submit question");
                    // Submission waits while BaseAudioLive.enabled is false, re-posting itself
                    // every 1000 ms. RtcStartCallback clears that flag after a connect, and
                    // doDestroy sets it again.
                    if (BaseAudioLive.enabled) {
                        this.manager.submitOrder(this.manager.order);
                    } else {
                        this.manager.workHandler.sendEmptyMessageDelayed(
                                200009, 1000);
                    }
                    break;
                case 200003:
                    this.manager.reconnect();
                    break;
            }
        }
    }
}
