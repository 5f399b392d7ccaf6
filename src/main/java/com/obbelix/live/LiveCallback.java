/*
 * Events a live-order screen receives: order submission, teacher acceptance, grab counts,
 * departure, return and timeout, the start and end of the session, reconnection, audio state,
 * errors, notices and raw messages. onReconnected passes the status that held before the link
 * dropped.
 */
package com.obbelix.live;

import android.os.Message;

import com.obbelix.live.model.EndLiveModel;

/**
 * What the screen of a live order hears from LiveManager, on the main thread (LiveMessageHandler).
 */
public interface LiveCallback {
    void onLiveError(String message);

    void onOrderSubmitted(String orderId);

    void onLiveMessage(Message msg);

    void onTeacherAccepted();

    void onGrabCountChanged(int grabCount);

    void onLiveStarted();

    void onLiveNotice(String text);

    void onTeacherLeft();

    void onTeacherReturned();

    void onTeacherTimeout();

    void onLiveEnded(EndLiveModel model);

    void onReconnecting();

    void onReconnectFailed();

    void onReconnected(LiveManager.LiveStatus lastStatus);

    void onAudioConnected();

    void onAudioDisconnected();

    void onAudioResumed();
}
