/*
 * Drives the main screen's tutor button through its camera flows. A photo published from the
 * in-app camera opens the live screen with an upload task whose file reaches the backend. A camera
 * that can't open turns on the system camera setting. The system camera's photo goes to the
 * publish screen, and a toast warns when the camera app doesn't come up. A photo added during a
 * lesson returns tagged with the lesson's order. Each test starts with a signed-in account holding
 * an hour of time, and photos are handed over by posting PictureInfoEvents.
 */
package com.obbelix.tutor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.backend.ControlServer;
import com.obbelix.backend.LiveRoutes;
import com.obbelix.backend.PayRoutes;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.camera.bean.ImEvalResult;
import com.obbelix.camera.bean.PictureInfoEvent;
import com.obbelix.camera.ui.activities.CameraActivity;
import com.obbelix.camera.ui.activities.ImagePublishActivity;
import com.obbelix.live.LiveManager;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.live.LiveViewSession;
import com.obbelix.tutor.live.activity.LiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The tutor button's camera: the photo on to the live screen, the system camera, and a photo added in the lesson. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCameraTest {
	/**
	 * Screens started from any context land in the application's started list, which awaitStarted
	 * drains.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	/**
	 * Set by tapTutor; tearDown only unregisters it from EventBus.
	 */
	private MainActivity main;
	/**
	 * Set only by tests that open the live screen; tearDown ends the session and destroys it if
	 * still alive.
	 */
	private ActivityController<LiveActivity> live;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		// the microphone hears something, so the live screen's audio check passes
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Filling every byte with 40 gives a steady nonzero level, and returning size
				// reports a full read each time.
				java.util.Arrays.fill(data, offset, offset + size, (byte) 40);
				return size;
			}
		});
		// a new account with an hour of lesson time
		TestBackend.signIn();
		// Without lesson time the tutor button goes to the purchase screen instead of a camera, so
		// a card worth the hour is issued and redeemed first.
		redeem(PayRoutes.issueGiftCard(3600, 0));
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		// Put back to 100 because the lesson test raises it to 60000.
		ControlServer.get().stepMillis = 100;
		if (live != null && !live.get().isDestroyed()) {
			LiveViewSession.getInstance().exitLive();
			live.destroy();
		}
		// Null when no live screen created a manager.
		if (LiveManager.getInstance() != null) {
			LiveManager.getInstance().destroy();
		}
		// destroying the main screen would end the whole app: it only stops hearing events
		if (main != null) {
			EventBus.getDefault().unregister(main);
		}
		// Turned off again because two tests turn it on.
		AppSettings.setSystemCameraStatus(app, false);
	}

	private static void redeem(String card) throws Exception {
		// Redeems the card through the backend route, parsing the reply as a BBObject.
		TestBackend.call("1000118", BBObject.class, "cardPassword", card);
	}

	/** The next started screen that matches, passing over the others. */
	private Intent awaitStarted(Predicate<Intent> wanted) throws Exception {
		// A one-element array lets the lambda store its match, since captured locals must be
		// effectively final.
		Intent[] found = new Intent[1];
		TestBackend.idleUntil(() -> {
			Intent next;
			// Starts that don't match are consumed and lost; the loop stops at the first match,
			// leaving later starts queued.
			while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
				if (wanted.test(next)) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static Predicate<Intent> screen(Class<?> type) {
		// Intents with no component, such as the camera app's capture action, never match a
		// screen.
		return i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
	}

	/**
	 * The system camera is reached by the implicit capture action, with no component set.
	 */
	private static final Predicate<Intent> CAMERA_APP = i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction());

	/** The main screen's tutor button, with its camera open. */
	private Intent tapTutor(Predicate<Intent> camera) throws Exception {
		// A fresh main screen is built on each call and kept for tearDown.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_main_tutor).performClick();
		return awaitStarted(camera);
	}

	/** What the publish screen posts for a photo it has written. */
	private static File publish(byte[] photo, int ocrTime) throws Exception {
		// The file's path and an ImEvalResult are posted together; serverOcrTime becomes the
		// upload's ocrTime parameter, so 120 here yields "120".
		File file = File.createTempFile("question", ".png");
		Files.write(file.toPath(), photo);
		ImEvalResult verdict = new ImEvalResult();
		verdict.serverOcrTime = ocrTime;
		EventBus.getDefault().post(new PictureInfoEvent(file.getPath(), verdict));
		return file;
	}

	/**
	 * Scans every file in the backend's files directory, comparing length before content; true on
	 * the first identical file.
	 */
	private boolean uploaded(byte[] photo) throws Exception {
		for (File f : new File(server.dataDir, "files").listFiles()) {
			if (f.length() == photo.length && java.util.Arrays.equals(photo, Files.readAllBytes(f.toPath()))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void photoGoesUpFromTheLiveScreen() throws Exception {
		tapTutor(screen(CameraActivity.class));
		// a retake from the publish screen opens the camera again
		PictureInfoEvent cancel = new PictureInfoEvent(null, null);
		cancel.setTakeCancel(true);
		EventBus.getDefault().post(cancel);
		awaitStarted(screen(CameraActivity.class));

		// The last byte comes from nanoTime masked to 0–127, so a file left by another run can't
		// match this photo.
		byte[] photo = {(byte) 0xff, (byte) 0xd8, 7, 8, 9, (byte) (System.nanoTime() & 0x7f)};
		File file = publish(photo, 120);
		Intent intent = awaitStarted(screen(LiveActivity.class));
		assertEquals(4, intent.getIntExtra("src", 0));
		UploadImageTask task = (UploadImageTask) intent.getSerializableExtra("upload_bean");
		assertEquals(file.getPath(), task.getImagePath());
		assertEquals("1", task.getParams().get("photoType"));
		assertEquals("0", task.getParams().get("blur_value"));
		assertEquals("120", task.getParams().get("ocrTime"));
		assertEquals("2", task.getParams().get("res_type"));

		// Building the live screen starts the upload; the wait ends once the backend holds a
		// byte-identical file.
		live = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		TestBackend.idleUntil(() -> {
			try {
				return uploaded(photo);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// LiveRoutes records a value per uploaded file name; this upload is expected to record
		// "0".
		assertEquals("0", LiveRoutes.uploadStarts.get(file.getName()));
	}

	/** A camera another app holds: it can't be opened. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Applied through the test's Config, so every Camera.open call throws.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void cameraThatCannotOpenTurnsOnTheSystemCamera() throws Exception {
		Intent intent = tapTutor(screen(CameraActivity.class));
		// the camera screen gives up with its code
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		// The camera screen gives up during setup with result code -10.
		assertTrue(camera.isFinishing());
		assertEquals(-10, shadowOf(camera).getResultCode());
		// Feeding the camera's own result back to the main screen is what turns the system camera
		// setting on.
		shadowOf(main).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertTrue(AppSettings.isSystemCameraOn(app));
	}

	@Test
	public void systemCameraTakesThePhotoAndWarnsWhenItStaysShut() throws Exception {
		// With the setting on, the tutor button launches the capture action instead of the in-app
		// camera.
		AppSettings.setSystemCameraStatus(app, true);
		Intent capture = tapTutor(CAMERA_APP);
		// 1.5 s on, the main screen is still in front: the camera app did not open
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(app.getString(R.string.tips_open_syscamera_faile),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

		// the camera app writes the photo where it was asked to and answers with no data
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent publish = awaitStarted(screen(ImagePublishActivity.class));
		// The result carries no data, so the publish screen receives the path of the EXTRA_OUTPUT
		// URI the capture intent was given; pic_type is expected to be 2 on this path.
		assertEquals(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), publish.getStringExtra("pic_url"));
		assertEquals(2, publish.getIntExtra("pic_type", 0));
	}

	@Test
	public void photoAddedInTheLessonComesBackToTheLiveScreenWithItsOrder() throws Exception {
		ControlServer.get().stepMillis = 60000;
		tapTutor(screen(CameraActivity.class));
		publish(new byte[] {(byte) 0xff, (byte) 0xd8, 1}, 0);
		live = Robolectric.buildActivity(LiveActivity.class, awaitStarted(screen(LiveActivity.class))).setup();
		// The added photo must carry the lesson's order id, so the test waits until the manager
		// exists and has one.
		TestBackend.idleUntil(() -> LiveManager.getInstance() != null && LiveManager.getInstance().getOrderId() != null);

		AppSettings.setSystemCameraStatus(app, true);
		// The live screen's own camera button, with the system camera on, also launches the
		// capture action.
		live.get().findViewById(R.id.live_buttom_camera).performClick();
		Intent capture = awaitStarted(CAMERA_APP);
		shadowOf(live.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
		Intent publish = awaitStarted(screen(ImagePublishActivity.class));
		assertEquals(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), publish.getStringExtra("pic_url"));

		File added = publish(new byte[] {(byte) 0xff, (byte) 0xd8, 2}, 0);
		Intent back = awaitStarted(screen(LiveActivity.class));
		UploadImageTask task = (UploadImageTask) back.getSerializableExtra("upload_bean");
		assertEquals(added.getPath(), task.getImagePath());
		// The returned upload task is tagged with the running lesson's order id.
		assertEquals(LiveManager.getInstance().getOrderId(), task.getParams().get("liveOrderId"));
	}
}
