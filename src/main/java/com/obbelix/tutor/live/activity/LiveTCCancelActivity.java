/*
 * Complaint form that reads the live_ extras and returns live_complained when the server accepted
 * the complaint.
 */
package com.obbelix.tutor.live.activity;

import android.content.Intent;

/**
 * 答疑中的投诉（LiveViewSession 的标题菜单，传入 live_uid、live_teacherid、live_orderid）：同一张投诉表，
 * 提交后返回 live_complained，答疑页就关掉投诉菜单。
 */
public class LiveTCCancelActivity extends ComplaintActivity {

	@Override
	protected void readOrder() {
		orderId = getIntent().getStringExtra("live_orderid");
		// A missing teacher extra becomes the string 0.
		teacherUid = String.valueOf(getIntent().getIntExtra("live_teacherid", 0));
	}

	@Override
	public void finish() {
		if (submitted) {
			setResult(RESULT_OK, new Intent().putExtra("live_complained", true));
		}
		super.finish();
	}
}
