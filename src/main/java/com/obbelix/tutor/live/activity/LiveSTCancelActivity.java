/*
 * Same complaint form as its parent, but the reasons come from the cancelReasonList config key.
 */
package com.obbelix.tutor.live.activity;

/**
 * 老师接通后学生取消答疑时的反馈（live_cancel_feed_back 为 1 时打开，传入 live_uid、live_teacherid、live_orderid）：
 * 选取消原因后提交。
 */
public class LiveSTCancelActivity extends LiveTCCancelActivity {

	@Override
	protected void readOrder() {
		super.readOrder();
		reasonListKey = "cancelReasonList";
	}
}
