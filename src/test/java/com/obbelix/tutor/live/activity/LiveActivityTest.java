package com.obbelix.tutor.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.backend.ControlServer;
import com.obbelix.bangbang.common.ActivityParamStore;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.UploadTaskFactory;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.LiveControlConfig;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.live.LiveManager;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.live.views.ScreenDrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	BackendServer backend;
	ControlServer control;
	Application app;
	ActivityController<LiveActivity> live;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
		control = new ControlServer();
		AppSettings.saveLiveControlConfig(JsonHelper.getInstance().fromJsonString(
				"{\"hosts\":[{\"ip\":\"127.0.0.1\",\"port\":" + control.getPort() + "}]}", LiveControlConfig.class));
		app = RuntimeEnvironment.getApplication();
		// the microphone hears something, so the audio check passes
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = offset; i < offset + size; i++) {
					data[i] = 40;
				}
				return size;
			}
		});
		// as the main screen leaves the balance of the live config for the live screen
		Map<String, Object> params = ActivityParamStore.getParams(LiveActivity.class);
		params.put("balance", 600);
		params.put("available_balance", 600);
		params.put("balance_type", 3);
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		if (live != null && !live.get().isDestroyed()) {
			live.destroy();
		}
		if (LiveManager.getInstance() != null) {
			LiveManager.getInstance().destroy();
		}
		control.close();
	}

	@Test
	public void photoQuestionRunsToTheRatingPage() throws Exception {
		File photo = File.createTempFile("question", ".jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		Map<String, String> params = new HashMap<String, String>();
		params.put("res_type", "2");
		UploadImageTask task = UploadTaskFactory.createUploadTask(UploadTaskFactory.generateImageFileName(), "1", photo.getPath(),
				UploadHelper.getUploadUrl("1000033"), params);
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 4).putExtra("upload_bean", task);
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		runToTheRatingPage();
	}

	@Test
	public void textQuestionRunsToTheRatingPage() throws Exception {
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		runToTheRatingPage();
	}

	@Test
	public void cancelWhileWaitingEndsTheOrder() throws Exception {
		control.stepMillis = 60000;
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		TestBackend.idleUntil(() -> LiveManager.getInstance() != null && LiveManager.getInstance().getOrderId() != null);
		live.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.skin_dialog_title)).getText().toString().contains("取消答疑"));
		confirm.findViewById(R.id.skin_dialog_right_btn).performClick();
		TestBackend.idleUntil(() -> live.get().isFinishing());
		assertEquals(LiveManager.LiveStatus.CANCEL, LiveManager.getInstance() == null ? LiveManager.LiveStatus.CANCEL : LiveManager.getInstance().getStatus());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void runToTheRatingPage() throws Exception {
		ScreenDrawView board = (ScreenDrawView) live.get().findViewById(R.id.live_screenView);
		TestBackend.idleUntil(() -> board.getVisibility() == View.VISIBLE && board.getChildCount() > 0);
		TestBackend.idleUntil(() -> live.get().isFinishing());
		Intent rating = shadowOf(app).getNextStartedActivity();
		while (rating != null && !RatingActivity.class.getName().equals(rating.getComponent().getClassName())) {
			rating = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(rating);
		assertNotNull(rating.getStringExtra("order_id"));
		TextView page = (TextView) board.findViewById(R.id.screen_draw_footer_page);
		assertEquals("第1页", page.getText().toString());
	}
}
