/*
 * On dismiss, restarts the microphone check only while the screen is attached, liveFlow exists and
 * eventState is still DEFAULT, showing the checking message first.
 */
package com.obbelix.tutor.live;

import android.content.DialogInterface;

/**
 * 麦克风引导页关闭后重新检测麦克风；页面已离开（detach、退出）时不再检测。
 */
class AudioGuideDismissListener implements DialogInterface.OnDismissListener {
	final LiveViewSession session;

	AudioGuideDismissListener(LiveViewSession session) {
		this.session = session;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (session.isActivityAttached() && session.liveFlow != null
				&& session.eventState == LiveViewSession.LiveEventState.DEFAULT) {
			session.messageView.showAudioChecking();
			session.liveFlow.startAudioCheck();
		}
	}
}
