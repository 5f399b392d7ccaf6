/*
 * Turns LiveManager events into changes on the shared LiveViewSession: fields such as orderId,
 * eventState, grabCount and teacherId, messages on its handler, and view visibility. In most
 * events the handler and state work comes before the isActivityAttached check, so loops stop even
 * after the screen detaches and only the view updates are skipped. Message 115 is removed when the
 * teacher leaves, the live ends or reconnecting fails.
 */
package com.obbelix.tutor.live;

import android.os.Message;
import android.view.View;

import com.obbelix.live.LiveCallback;
import com.obbelix.live.LiveManager;
import com.obbelix.live.model.EndLiveModel;

/**
 * 答疑页听 LiveManager 的事件：记下订单号和老师，开始和停止等待、审题、计时的循环（LiveViewHandler
 * 109–115），老师开讲时查一次音量（114），换页面的状态。
 */
class SessionLiveCallback implements LiveCallback {
	final LiveViewSession session;

	SessionLiveCallback(LiveViewSession session) {
		this.session = session;
	}

	private void stopWaiting() {
		// Only queued copies of 109 to 112 are removed; 114 and 115 are left alone.
		session.handler.removeMessages(109);
		session.handler.removeMessages(110);
		session.handler.removeMessages(111);
		session.handler.removeMessages(112);
	}

	@Override
	public void onLiveError(String message) {
		stopWaiting();
		if (!session.isActivityAttached()) {
			return;
		}
		session.messageView.setServerConnectFail(message);
		session.showStatusText("重新提问");
	}

	@Override
	public void onOrderSubmitted(String orderId) {
		session.orderId = orderId;
		// Counters are reset before the loops start, so a second order in the same session begins
		// from zero, polling every 500 ms.
		session.eventState = LiveViewSession.LiveEventState.WAIT_FOR_TC;
		session.elapsedCount = 0;
		session.retryCount = 0;
		session.waitSeconds = 0;
		session.intervalMs = 500;
		session.handler.sendEmptyMessage(109);
		session.handler.sendEmptyMessage(111);
	}

	@Override
	public void onLiveMessage(Message msg) {
		session.handlePopupMessage(msg);
	}

	@Override
	public void onTeacherAccepted() {
		if (session.isActivityAttached()) {
			session.messageView.showConnecting();
		}
	}

	@Override
	public void onGrabCountChanged(int grabCount) {
		session.grabCount = grabCount;
		// Each new count reschedules the timeout through the session.
		session.scheduleTcTimeout();
	}

	@Override
	public void onLiveStarted() {
		stopWaiting();
		session.liveHelper.stopAlarm();
		if (!session.isActivityAttached()) {
			return;
		}
		session.messageView.setVisibility(View.GONE);
		session.drawView.setVisibility(View.VISIBLE);
		// The runnable is queued first, then 115 and 114 in that order on the same handler.
		session.handler.post(new ViewSessionRunnable(this));
		session.handler.sendEmptyMessage(115);
		session.handler.sendEmptyMessage(114);
	}

	@Override
	public void onLiveNotice(String text) {
		if (session.liveFlow != null) {
			// The notice text is used as the flow's session id.
			session.liveFlow.setSessionId(text);
		}
	}

	@Override
	public void onTeacherLeft() {
		stopWaiting();
		session.handler.removeMessages(115);
		if (!session.isActivityAttached()) {
			return;
		}
		session.messageView.showTeacherLeft();
		session.showStatusText("更换老师");
	}

	@Override
	public void onTeacherReturned() {
	}

	@Override
	public void onTeacherTimeout() {
		stopWaiting();
		session.eventState = LiveViewSession.LiveEventState.NO_TC;
		if (!session.isActivityAttached()) {
			return;
		}
		session.messageView.showTeachersBusy();
		session.showStatusText("重新提问");
	}

	@Override
	public void onLiveEnded(EndLiveModel model) {
		stopWaiting();
		session.handler.removeMessages(115);
		// handleEndLive receives the end data here, but null after a failed reconnect.
		session.handleEndLive(model);
	}

	@Override
	public void onReconnecting() {
		if (session.isActivityAttached()) {
			session.connectionStatusText.setVisibility(View.VISIBLE);
			session.connectionStatusText.setText("网络连接中断，正在重新连接...");
		}
	}

	@Override
	public void onReconnectFailed() {
		session.handler.removeMessages(115);
		session.handleEndLive(null);
	}

	@Override
	public void onReconnected(LiveManager.LiveStatus lastStatus) {
		if (session.isActivityAttached()) {
			session.connectionStatusText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAudioConnected() {
		stopWaiting();
		LiveManager manager = LiveManager.getInstance();
		if (manager != null) {
			// The teacher id is read when audio connects; with no manager the previous id stays.
			session.teacherId = manager.getAssignedTeacherId();
		}
		session.liveHelper.startAlarm();
		session.liveHelper.vibrate2();
		if (!session.isActivityAttached()) {
			return;
		}
		session.messageView.setVisibility(View.VISIBLE);
		session.galleryLayout.setVisibility(View.VISIBLE);
		session.bottomPanel.setVisibility(View.VISIBLE);
		session.titleBar.setMenuVisible(View.VISIBLE);
		// 112 is sent only after the panels are visible, and only while attached.
		session.handler.sendEmptyMessage(112);
	}

	@Override
	public void onAudioDisconnected() {
	}

	@Override
	public void onAudioResumed() {
	}
}
