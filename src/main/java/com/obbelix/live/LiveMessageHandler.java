/*
 * Turns numbered messages on the manager's Looper into LiveCallback calls, so events from other
 * threads reach the listener on one thread. Each what code from 1 to 17 maps to one callback.
 * Codes 1 and 7 take a String from obj, 11 takes an EndLiveModel, and 3 passes the whole Message.
 * Codes 2, 5 and 14 read orderId, grabCount and lastStatus from the manager when the message is
 * handled, not when it was sent. Unknown codes are dropped.
 */
package com.obbelix.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbelix.live.model.EndLiveModel;

class LiveMessageHandler extends Handler {
    final LiveManager manager;

    LiveMessageHandler(LiveManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // While liveCallback is null, messages are discarded, not held for later.
        if (this.manager.liveCallback != null) {
            switch (msg.what) {
                case 1:
                    this.manager.liveCallback.onLiveError((String) msg.obj);
                    // After an error, every pending message and Runnable on mainHandler is
                    // removed, so nothing queued before the error reaches the listener afterwards.
                    this.manager.mainHandler.removeCallbacksAndMessages(null);

                    break;
                case 2:
                    this.manager.liveCallback.onOrderSubmitted(this.manager.orderId);
                    break;
                case 3:
                    this.manager.liveCallback.onLiveMessage(msg);
                    break;
                case 4:
                    this.manager.liveCallback.onTeacherTimeout();
                    break;
                case 5:
                    this.manager.liveCallback.onGrabCountChanged(this.manager.grabCount);
                    break;
                case 6:
                    this.manager.liveCallback.onTeacherAccepted();
                    break;
                case 7:
                    this.manager.liveCallback.onLiveNotice((String) msg.obj);
                    break;
                case 8:
                    this.manager.liveCallback.onAudioConnected();
                    break;
                case 9:
                    this.manager.liveCallback.onTeacherLeft();
                    break;
                case 10:
                    this.manager.liveCallback.onLiveStarted();
                    break;
                case 11:
                    // Senders using an empty message leave obj null, so onLiveEnded can receive
                    // null.
                    this.manager.liveCallback.onLiveEnded((EndLiveModel) msg.obj);
                    break;
                // Codes 9 and 12 both lead to onTeacherLeft.
                case 12:
                    this.manager.liveCallback.onTeacherLeft();
                    break;
                case 13:
                    this.manager.liveCallback.onReconnecting();
                    break;
                case 14:
                    this.manager.liveCallback.onReconnected(this.manager.lastStatus);
                    break;
                case 15:
                    this.manager.liveCallback.onReconnectFailed();
                    break;
                case 16:
                    this.manager.liveCallback.onAudioDisconnected();
                    break;
                case 17:
                    this.manager.liveCallback.onAudioResumed();
                    break;
            }
        }
    }
}
