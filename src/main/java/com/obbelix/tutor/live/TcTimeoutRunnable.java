/*
 * Switches from the waiting loops, 109 and 111, to message 110 at most once, guarded by
 * timeoutFired, and only while LiveManager exists and reports TC_FILTER; in any other case it
 * returns and changes nothing.
 */
package com.obbelix.tutor.live;

import com.obbelix.live.LiveManager;

/**
 * 老师抢单后，弹窗至少显示 3 秒，再从"分配老师"换成抢单进度（110）。只换一次。
 */
class TcTimeoutRunnable implements Runnable {
	final LiveViewSession session;

	TcTimeoutRunnable(LiveViewSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		LiveManager manager = LiveManager.getInstance();
		if (session.timeoutFired || manager == null
				|| LiveManager.LiveStatus.TC_FILTER.compareTo(manager.getStatus()) != 0) {
			return;
		}
		session.timeoutFired = true;
		session.handler.removeMessages(109);
		session.handler.removeMessages(111);
		session.handler.sendEmptyMessage(110);
	}
}
