/*
 * Hosts the shared LiveViewSession. onCreate attaches it with the launch intent, and later
 * intents, key presses and activity results go to that same instance. onDestroy detaches it before
 * the activity is torn down.
 */
package com.obbelix.tutor.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.tutor.live.LiveViewSession;

/**
 * 在线答疑页（src、upload_bean、subject、answer_id 由首页传入）：页面的一切都在 LiveViewSession 里，
 * 这里只把它挂上、取下，并转交按键、返回结果和答疑中加的图片。
 */
public class LiveActivity extends TitleBarActivity {

	/** The session this page attached; after it ends, getInstance() would hand out a new, empty one. */
	private LiveViewSession session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = LiveViewSession.getInstance();
		session.attach(this, getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		session.handleUploadIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The session sees each key first; the default handling runs only when the session returns
		// false.
		return session.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		session.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		session.detach();
		super.onDestroy();
	}
}
