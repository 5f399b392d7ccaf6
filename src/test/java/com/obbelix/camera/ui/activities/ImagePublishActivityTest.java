/*
 * Covers ImagePublishActivity's submit path. A sharp photo is cropped, compressed under a
 * LoadingDialog and published as one PictureInfoEvent. A blurry one first asks whether to retake
 * or upload. A photo being compressed can't be submitted twice, and an empty selection is refused.
 * A new intent replaces the picture shown. The submit helper puts a bitmap in
 * SharedState.capturedBitmap, opens the screen with pic_type 1, drags a crop and taps submit.
 * Events arrive through the default EventBus, to which this instance is registered for each test.
 */
package com.obbelix.camera.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.obbelix.camera.CameraController;
import com.obbelix.camera.Pictures;
import com.obbelix.camera.bean.PictureInfoEvent;
import com.obbelix.camera.common.CameraType;
import com.obbelix.camera.state.SharedState;
import com.obbelix.camera.ui.views.CropView;
import com.obbelix.camera.ui.dialog.LoadingDialog;
import com.obbelix.tutor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePublishActivityTest {

	/**
	 * One entry per PictureInfoEvent posted during the current test.
	 */
	private final List<PictureInfoEvent> events = new ArrayList<>();

	@Subscribe
	public void onEvent(PictureInfoEvent event) {
		events.add(event);
	}

	@Before
	public void setUp() {
		// Inline AsyncTask work lets compression finish inside submit. One test replaces this
		// executor with a queue.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		EventBus.getDefault().register(this);
		// The controller is only constructed, not launched; each screen below is built directly
		// from an intent.
		new CameraController(Robolectric.setupActivity(android.app.Activity.class), CameraType.CUSTOM, null);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	private ImagePublishActivity submit(android.graphics.Bitmap photo) {
		// The screen takes the photo from the shared static field. The intent carries pic_type 1
		// and no pic_url, as CameraActivity sends after a shot.
		SharedState.capturedBitmap = photo;
		ImagePublishActivity activity = Robolectric.buildActivity(ImagePublishActivity.class,
				new Intent().putExtra("pic_type", 1)).setup().get();
		// Drags from (10, 10) to 10 pixels short of the right edge at row 200, a selection wide
		// enough to pass the size check.
		Pictures.drag(activity.views.cropView, 10, 10, activity.views.cropView.getWidth() - 10, 200);
		activity.views.submitButton.performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void sharpPhotoIsCroppedCompressedAndPublished() throws Exception {
		ImagePublishActivity activity = submit(Pictures.sharp(320, 480));

		// The loading dialog must have been shown during compression, even though the screen has
		// finished by now.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
		assertEquals(1, events.size());
		PictureInfoEvent event = events.get(0);
		assertEquals(0, event.getResult().imageQuality);
		byte[] file = Files.readAllBytes(new File(event.getImgPath()).toPath());
		assertNotNull(BitmapFactory.decodeByteArray(file, 0, file.length));
		assertTrue(activity.isFinishing());
		// Publishing clears the shared bitmap, so the next screen doesn't reuse it.
		assertNull(SharedState.capturedBitmap);
	}

	@Test
	public void blurryPhotoAsksFirstThenRetakesOrUploads() {
		ImagePublishActivity activity = submit(Pictures.blurry(320, 480));
		// The blur question is the most recently shown dialog, and no event is posted until it is
		// answered.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.tips_rephoto_title),
				((TextView) dialog.findViewById(R.id.skin_dialog_message)).getText().toString());
		assertTrue(events.isEmpty());

		// The right button means retake. It posts an event with takeCancel true and no image path,
		// and it closes the screen.
		dialog.findViewById(R.id.skin_dialog_right_btn).performClick();
		assertEquals(1, events.size());
		assertTrue(events.get(0).getTakeCancel());
		assertNull(events.get(0).getImgPath());
		assertTrue(activity.isFinishing());

		events.clear();
		activity = submit(Pictures.blurry(320, 480));
		// The left button means upload anyway, so the blurry photo is written out with
		// imageQuality 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.skin_dialog_left_btn).performClick();
		// Back while the upload is being written no longer cancels it.
		activity.onBackPressed();
		// Idling lets the write finish after the back press; the event is still posted with an
		// existing file.
		ShadowLooper.idleMainLooper();
		assertEquals(1, events.size());
		assertFalse(events.get(0).getTakeCancel());
		assertEquals(1, events.get(0).getResult().imageQuality);
		assertTrue(new File(events.get(0).getImgPath()).exists());
	}

	@Test
	public void aPhotoBeingCompressedCannotBeSubmittedAgain() {
		List<Runnable> background = new ArrayList<>();
		// Background runnables are queued, not run, so the test decides when each stage runs.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ImagePublishActivity activity = submit(Pictures.sharp(320, 480));
		// The first queued task runs and its result is delivered. One more task must then be
		// queued, and the submit button must stay unclickable, so a second submit can't start
		// another compression.
		background.remove(0).run();
		ShadowLooper.idleMainLooper();

		assertEquals(1, background.size());
		assertFalse(activity.views.submitButton.isClickable());
	}

	@Test
	public void tooSmallSelectionIsRefused() {
		SharedState.capturedBitmap = Pictures.sharp(320, 480);
		ImagePublishActivity activity = Robolectric.buildActivity(ImagePublishActivity.class).setup().get();
		// A drag that starts and ends at (50, 50) makes an empty selection. No event follows, and
		// the button stays clickable for another try.
		Pictures.drag(activity.views.cropView, 50, 50, 50, 50);
		activity.views.submitButton.performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(events.isEmpty());
		assertTrue(activity.views.submitButton.isClickable());
	}

	@Test
	public void aPictureHandedToTheOpenScreenReplacesTheOneShown() throws Exception {
		// With no shared bitmap, the screen loads its picture from the pic_url path.
		SharedState.capturedBitmap = null;
		File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.jpg");
		File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.jpg");
		Pictures.writeJpeg(Pictures.sharp(320, 480), first.getPath());
		// The first file is 320 by 480 and the second 480 by 320, so the crop size tells which
		// picture is loaded.
		Pictures.writeJpeg(Pictures.sharp(480, 320), second.getPath());
		ActivityController<ImagePublishActivity> screen = Robolectric.buildActivity(ImagePublishActivity.class,
				new Intent().putExtra("pic_url", first.getPath()).putExtra("pic_type", 0)).setup();
		ShadowLooper.idleMainLooper();
		// newIntent hands the second path to the already open activity instead of building a new
		// one.
		screen.newIntent(new Intent().putExtra("pic_url", second.getPath()).putExtra("pic_type", 0));
		ShadowLooper.idleMainLooper();

		CropView crop = screen.get().views.cropView;
		// Dragging over the whole view selects the whole picture. A 480 by 320 crop, give or take
		// 1, proves the second picture replaced the first.
		Pictures.drag(crop, 0, 0, crop.getWidth(), crop.getHeight());
		assertEquals(480, crop.getCropRect().width(), 1);
		assertEquals(320, crop.getCropRect().height(), 1);
	}
}
