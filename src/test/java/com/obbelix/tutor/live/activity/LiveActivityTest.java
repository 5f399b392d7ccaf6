package com.obbelix.tutor.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.backend.ControlServer;
import com.obbelix.backend.LiveRoutes;
import com.obbelix.bangbang.common.ActivityParamStore;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.UploadTaskFactory;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.LiveControlConfig;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.camera.Pictures;
import com.obbelix.live.LiveManager;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.common.LiveLoadingManager;
import com.obbelix.tutor.live.model.LiveFeedDetailResponse;
import com.obbelix.tutor.ui.activity.live.LiveFeedActivity;
import com.obbelix.tutor.ui.activity.MainActivity;
import com.obbelix.tutor.live.views.ScreenDrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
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
		// A new control server for each test; its port goes into the config below, and tearDown
		// closes it.
		control = new ControlServer();
		AppSettings.saveLiveControlConfig(JsonHelper.getInstance().fromJsonString(
				"{\"hosts\":[{\"ip\":\"127.0.0.1\",\"port\":" + control.getPort() + "}]}", LiveControlConfig.class));
		app = RuntimeEnvironment.getApplication();
		// the microphone hears something, so the audio check passes
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Every requested byte becomes 40 and the full size is reported as read, whether
				// or not the read is blocking, so the audio check always hears a steady signal.
				for (int i = offset; i < offset + size; i++) {
					data[i] = 40;
				}
				return size;
			}
		});
		// as the main screen leaves the balance of the live config for the live screen
		Map<String, Object> params = ActivityParamStore.getParams(LiveActivity.class);
		// Stored under LiveActivity's class key, where the screen reads them when it starts.
		params.put("balance", 600);
		params.put("available_balance", 600);
		params.put("balance_type", 3);
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		// The reopen test has already destroyed its first screen and a finished screen may be gone
		// too, so destroy is called only on a screen that is still alive.
		if (live != null && !live.get().isDestroyed()) {
			live.destroy();
		}
		// The LiveManager singleton outlives its screen; destroying it here keeps the next test
		// from joining this session.
		if (LiveManager.getInstance() != null) {
			LiveManager.getInstance().destroy();
		}
		control.close();
	}

	@Test
	public void photoQuestionRunsToTheRatingPage() throws Exception {
		File photo = File.createTempFile("question", ".jpg");
		// A 120 by 90 picture, so a shown bitmap that is 120 wide is this photo and not some other
		// image.
		Pictures.writeJpeg(Pictures.sharp(120, 90), photo.getPath());
		Map<String, String> params = new HashMap<String, String>();
		params.put("res_type", "2");
		// Upload key 1000033 with res_type 2 is the same request that the added-photo test below
		// sends.
		UploadImageTask task = UploadTaskFactory.createUploadTask(UploadTaskFactory.generateImageFileName(), "1", photo.getPath(),
				UploadHelper.getUploadUrl("1000033"), params);
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 4).putExtra("upload_bean", task);
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		// the question's photo shows in the gallery
		TestBackend.idleUntil(() -> {
			android.widget.ImageView shown = (android.widget.ImageView) live.get().findViewById(R.id.live_img_item_imgview);
			return shown != null && shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
					&& ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 120;
		});
		runToTheRatingPage();
	}

	@Test
	public void textQuestionRunsToTheRatingPage() throws Exception {
		configFromTheMainScreen();
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		// Only create runs at first, so the waiting tip can be checked before the screen starts;
		// the rest of the lifecycle follows on the next line.
		live = Robolectric.buildActivity(LiveActivity.class, intent).create();
		TextView tip = (TextView) live.get().findViewById(R.id.skin_bottom_title);
		// The tip must be one of LiveRoutes.TIPS, which is only possible once
		// configFromTheMainScreen has loaded the texts.
		assertTrue(tip.getText().toString(), LiveRoutes.TIPS.contains(tip.getText().toString()));
		live.start().postCreate(null).resume().visible();
		Intent rating = runToTheRatingPage();

		RatingActivity rate = Robolectric.buildActivity(RatingActivity.class, rating).setup().get();
		WebView page = (WebView) rate.findViewById(R.id.content);
		// The expected URL is the backend base plus files/rating.html?orderId= and the order_id
		// extra, for example base + "files/rating.html?orderId=o5".
		assertEquals(backend.base() + "files/rating.html?orderId=" + rating.getStringExtra("order_id"),
				shadowOf(page).getLastLoadedUrl());
		// its notes: the pages the teacher drew
		rate.findViewById(R.id.btn_rating_detail).performClick();
		Intent[] notes = new Intent[1];
		// The assignment inside the condition keeps the found intent, because started consumes
		// entries from the app-wide list.
		TestBackend.idleUntil(() -> (notes[0] = started(LiveFeedActivity.class)) != null);
		// The lesson's notes must hold exactly one page drawn by the teacher.
		assertEquals(1, ((LiveFeedDetailResponse) notes[0].getSerializableExtra("response_bean")).getOrderInfo().getTeacherImgList().size());
	}

	@Test
	public void cancelOnceTheTeacherIsLinkedAsksWhy() throws Exception {
		configFromTheMainScreen();
		// the teacher the config names links in some 4.5 s and begins 1.5 s later
		ControlServer.get().stepMillis = 1500;
		// The finally block puts the pace back to 100 ms even when an assertion fails, so the
		// slower pace does not carry into later tests.
		try {
			Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
			live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
			// First wait for the manager to exist and reach TC_FILTER, then for TC_LINKED, so back
			// is pressed only once the teacher is linked.
			TestBackend.idleUntil(() -> LiveManager.getInstance() != null && LiveManager.getInstance().getStatus() == LiveManager.LiveStatus.TC_FILTER);
			TestBackend.idleUntil(() -> LiveManager.getInstance().getStatus() == LiveManager.LiveStatus.TC_LINKED);
			String orderId = LiveManager.getInstance().getOrderId();
			live.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			// The right button of the confirm dialog is the one that goes ahead with the cancel.
			ShadowDialog.getLatestDialog().findViewById(R.id.skin_dialog_right_btn).performClick();
			TestBackend.idleUntil(() -> live.get().isFinishing());
			// The reason page must get the same order id that the manager held when the user
			// cancelled.
			assertEquals(orderId, started(LiveSTCancelActivity.class).getStringExtra("live_orderid"));
		} finally {
			ControlServer.get().stepMillis = 100;
		}
	}

	@Test
	public void cancelWhileWaitingEndsTheOrder() throws Exception {
		// A one-minute step keeps the order waiting for the whole test.
		control.stepMillis = 60000;
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		// Waiting for an order id ensures the cancel applies to a real order.
		TestBackend.idleUntil(() -> LiveManager.getInstance() != null && LiveManager.getInstance().getOrderId() != null);
		live.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.skin_dialog_title)).getText().toString().contains("取消答疑"));
		confirm.findViewById(R.id.skin_dialog_right_btn).performClick();
		TestBackend.idleUntil(() -> live.get().isFinishing());
		// The manager may already have been torn down; a missing manager is counted as CANCEL.
		assertEquals(LiveManager.LiveStatus.CANCEL, LiveManager.getInstance() == null ? LiveManager.LiveStatus.CANCEL : LiveManager.getInstance().getStatus());
		// Cancelling while waiting must start no further screen, neither the reason page nor the
		// rating page.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void photoAddedDuringTheLessonIsUploadedToIt() throws Exception {
		control.stepMillis = 60000;
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		TestBackend.idleUntil(() -> LiveManager.getInstance() != null && LiveManager.getInstance().getOrderId() != null);

		// as the main screen hands back the camera's photo for the order
		File photo = File.createTempFile("added", ".jpg");
		// A few bytes are enough, because the test waits only for the upload's status text.
		Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 4, 5, 6});
		Map<String, String> params = new HashMap<String, String>();
		params.put("res_type", "2");
		// liveOrderId ties the upload to the running order.
		params.put("liveOrderId", LiveManager.getInstance().getOrderId());
		// The screen is already running, so the photo arrives through onNewIntent, as it would
		// from the main screen.
		live.newIntent(new Intent(app, LiveActivity.class).putExtra("upload_bean", UploadTaskFactory.createUploadTask(
				UploadTaskFactory.generateImageFileName(), "1", photo.getPath(), UploadHelper.getUploadUrl("1000033"), params)));
		ViewGroup pages = (ViewGroup) live.get().findViewById(R.id.live_viewpager);
		TestBackend.idleUntil(() -> {
			// Any page of the view pager may hold the new photo, so each page's status view is
			// checked.
			for (int i = 0; i < pages.getChildCount(); i++) {
				TextView status = (TextView) pages.getChildAt(i).findViewById(R.id.live_img_item_status);
				if (status != null && "上传成功".equals(status.getText().toString())) {
					return true;
				}
			}
			return false;
		});
		// the order is cancelled, so that the next test starts a new session
		live.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.skin_dialog_right_btn).performClick();
		TestBackend.idleUntil(() -> live.get().isFinishing());
	}

	@Test
	public void aReopenedLiveScreensTitleBarStillAsksBeforeCancelling() throws Exception {
		control.stepMillis = 60000;
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		TestBackend.idleUntil(() -> LiveManager.getInstance() != null && LiveManager.getInstance().getOrderId() != null);
		// the system drops the screen while waiting; the notification opens it again on the same session
		live.pause().stop().destroy();
		live = Robolectric.buildActivity(LiveActivity.class, new Intent(app, LiveActivity.class)).setup();

		// The title bar's back button must lead to the same cancel confirmation as the back key.
		live.get().findViewById(R.id.skin_titlebar_back).performClick();
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertTrue(((TextView) confirm.findViewById(R.id.skin_dialog_title)).getText().toString().contains("取消答疑"));
		confirm.findViewById(R.id.skin_dialog_right_btn).performClick();
		TestBackend.idleUntil(() -> live.get().isFinishing());
	}

	@Test
	public void aLowCallVolumeIsPointedOutWhenTheTeacherBegins() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Level 1 on the voice-call stream, with flags 0 so that no volume UI is shown, is set
		// before the screen starts.
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		TextView status = (TextView) live.get().findViewById(R.id.live_connection_status);
		// The status text is compared exactly, so any change to that string breaks this wait.
		TestBackend.idleUntil(() -> "设备音量过低，建议调节".equals(status.getText().toString()));
		// the lesson runs to its end, so that the next test starts a new session
		TestBackend.idleUntil(() -> live.get().isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theTeachersStrokesShowOnTheBoardDuringTheLesson() throws Exception {
		// A 300 ms pace lets the lesson move quickly while each check below redraws the screen.
		control.stepMillis = 300;
		Intent intent = new Intent(app, LiveActivity.class).putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7");
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		// The board's parent is drawn, so whatever overlays the board in that container shows in
		// the shot.
		View screen = (View) live.get().findViewById(R.id.live_screenView).getParent();
		// the teacher's red stroke shows where the student looks
		TestBackend.idleUntil(() -> {
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			for (int y = 0; y < shot.getHeight(); y++) {
				for (int x = 0; x < shot.getWidth(); x++) {
					// A pixel counts as red when red is over 200 and green and blue are under 80:
					// pure red 0xFFFF0000 passes, while white 0xFFFFFFFF fails on green.
					int p = shot.getPixel(x, y);
					if (Color.red(p) > 200 && Color.green(p) < 80 && Color.blue(p) < 80) {
						return true;
					}
				}
			}
			return false;
		});
		// Waiting for the lesson to finish lets it end on its own before tearDown.
		TestBackend.idleUntil(() -> live.get().isFinishing());
	}

	/** The main screen fetches the waiting page's texts, and its tutor button the live config (for a new account). */
	private static void configFromTheMainScreen() throws Exception {
		// A fresh account, so the main screen fetches the live config as it would for a new user.
		TestBackend.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_main_tutor).performClick();
		// Both values are loaded by separate replies, so the wait ends only when both are present.
		TestBackend.idleUntil(() -> AppSettings.getLiveRatingUrl() != null && LiveLoadingManager.getInstance().getRandomText() != null);
	}

	/** The next started screen of the class (the list is the whole app's), or null. */
	private Intent started(Class<?> screen) {
		Intent next;
		// The loop has an empty body: it drains entries for other classes until it finds a match,
		// and those skipped entries are lost to later calls; it returns null once the list is
		// empty.
		while ((next = shadowOf(app).getNextStartedActivity()) != null && !screen.getName().equals(next.getComponent().getClassName())) {
		}
		return next;
	}

	private Intent runToTheRatingPage() throws Exception {
		ScreenDrawView board = (ScreenDrawView) live.get().findViewById(R.id.live_screenView);
		// The lesson must first put at least one page on the visible board; only then is the
		// screen's end awaited.
		TestBackend.idleUntil(() -> board.getVisibility() == View.VISIBLE && board.getChildCount() > 0);
		TestBackend.idleUntil(() -> live.get().isFinishing());
		Intent rating = started(RatingActivity.class);
		assertNotNull(rating);
		assertNotNull(rating.getStringExtra("order_id"));
		TextView page = (TextView) board.findViewById(R.id.screen_draw_footer_page);
		// The footer must still show the first page when the lesson ends.
		assertEquals("第1页", page.getText().toString());
		return rating;
	}
}
