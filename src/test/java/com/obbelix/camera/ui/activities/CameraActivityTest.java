/*
 * Drives CameraActivity, opened as CameraController with CameraType.CUSTOM opens it, against a
 * shadow Camera. The shadow's autoFocus only records its callback, and its takePicture returns a
 * preset JPEG at once. Each test then calls the stored focus callback by hand to choose whether
 * focus succeeds. The static fields of PhotoCamera are the state the tests and the shadow share.
 * setUp resets focusRequests, and each test that takes a picture sets jpeg first.
 */
package com.obbelix.camera.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obbelix.camera.CameraController;
import com.obbelix.camera.Pictures;
import com.obbelix.camera.common.CameraType;
import com.obbelix.camera.state.SharedState;
import com.obbelix.tutor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.PhotoCamera.class)
public class CameraActivityTest {

	/** Robolectric's camera, whose shutter hands over the picture made for the run. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * The bytes the JPEG callback receives. An empty array is used for a picture that can't be
		 * decoded.
		 */
		static byte[] jpeg;
		/**
		 * The most recent autofocus callback. Calling onAutoFocus on it decides how the current
		 * focus attempt ends.
		 */
		static Camera.AutoFocusCallback focus;
		/**
		 * Counts autoFocus calls, so a test can compare the count before and after an action.
		 */
		static int focusRequests;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			focus = callback;
			focusRequests++;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
			// The shutter and raw callbacks are ignored. Only the JPEG callback is called,
			// synchronously, with the preset bytes.
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	private Activity host;
	private CameraActivity camera;

	@Before
	public void setUp() {
		// AsyncTask work runs inline, so decoding and handing on the picture complete within the
		// clicks and looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Camera 0 reports orientation 90, which is why the first test expects the 64 by 48 shot
		// to arrive as 48 wide and 64 high.
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		PhotoCamera.focusRequests = 0;
		host = Robolectric.setupActivity(Activity.class);
		// launch starts CameraActivity for result with request code 10002, and the started intent
		// is then used to build the activity under test.
		new CameraController(host, CameraType.CUSTOM, null).launch();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(10002, shadowOf(host).getNextStartedActivityForResult().requestCode);
		camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	@Test
	public void shutterFocusesTakesTurnsAndHandsThePictureOn() {
		PhotoCamera.jpeg = Pictures.jpeg(Pictures.sharp(64, 48));
		camera.findViewById(R.id.skin_campage_btn_tackcamera).performClick();
		// Focus succeeds on the first try, so the picture is taken without any retry.
		PhotoCamera.focus.onAutoFocus(true, null);
		ShadowLooper.idleMainLooper();

		Intent next = shadowOf(camera).getNextStartedActivity();
		assertEquals(ImagePublishActivity.class.getName(), next.getComponent().getClassName());
		// pic_type 1 marks a camera shot; a gallery pick sends 0 in the last test.
		assertEquals(1, next.getIntExtra("pic_type", -1));
		Bitmap photo = SharedState.capturedBitmap;
		assertEquals(48, photo.getWidth());
		assertEquals(64, photo.getHeight());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void failedFocusIsTriedThreeTimesThenThePictureIsTakenAnyway() {
		PhotoCamera.jpeg = Pictures.jpeg(Pictures.sharp(64, 48));
		camera.findViewById(R.id.skin_campage_btn_tackcamera).performClick();
		// Read after the shutter's own focus request, so only the retries are counted.
		int before = PhotoCamera.focusRequests;
		PhotoCamera.focus.onAutoFocus(false, null);
		PhotoCamera.focus.onAutoFocus(false, null);
		// After two failed focus results nothing has started yet.
		assertNull(shadowOf(camera).getNextStartedActivity());
		PhotoCamera.focus.onAutoFocus(false, null);
		ShadowLooper.idleMainLooper();

		// Three failures cost two extra autoFocus calls, and the third failure takes the picture
		// anyway.
		assertEquals(2, PhotoCamera.focusRequests - before);
		assertEquals(ImagePublishActivity.class.getName(),
				shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreadablePictureSaysSoAndKeepsTheCameraOpen() {
		// No bitmap can be decoded from an empty array, so the expected result is a toast, no next
		// screen, and a camera that isn't finishing.
		PhotoCamera.jpeg = new byte[0];
		camera.findViewById(R.id.skin_campage_btn_tackcamera).performClick();
		PhotoCamera.focus.onAutoFocus(true, null);
		ShadowLooper.idleMainLooper();

		assertNull(shadowOf(camera).getNextStartedActivity());
		assertFalse(camera.isFinishing());
		assertTrue(ShadowToast.shownToastCount() > 0);
	}

	@Test
	public void tapFocusesThereAndTheFocusMarkTurnsGreen() {
		View focusView = camera.findViewById(R.id.camera_focus_view);
		int before = PhotoCamera.focusRequests;
		long t = SystemClock.uptimeMillis();
		// A down and an up at (100, 150) in the focus view make a tap, and the tap must cause
		// exactly one autoFocus call.
		focusView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
		focusView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 150, 0));
		assertEquals(before + 1, PhotoCamera.focusRequests);
		PhotoCamera.focus.onAutoFocus(true, null);
		// One second of looper time lets the focus mark redraw after the success.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		Bitmap mark = Bitmap.createBitmap(focusView.getWidth(), focusView.getHeight(), Bitmap.Config.ARGB_8888);
		focusView.draw(new Canvas(mark));
		int green = 0;
		// Scans the top-left 200 by 300 pixels, which contain the tap point (100, 150); the view
		// must be at least that big or getPixel throws. A pixel counts as green when its green
		// channel is above 150 and its red is below 100.
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 200; x++) {
				int p = mark.getPixel(x, y);
				if (Color.green(p) > 150 && Color.red(p) < 100) {
					green++;
				}
			}
		}
		assertTrue(green > 0);
	}

	@Test
	public void pictureFromTheGalleryIsShownForPublishing() {
		camera.findViewById(R.id.campage_btn_pic_layout).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] jpeg = Pictures.jpeg(Pictures.sharp(64, 48));
		// The shadow content resolver serves the JPEG bytes for this URI, so the publish screen
		// can open the picked picture.
		shadowOf(camera.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg));
		// Hands the pick result to the activity's onActivityResult as if the gallery had answered.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		Intent publish = shadowOf(camera).getNextStartedActivity();
		// The URI goes on as the pic_url string, and pic_type 0 marks a picture from the gallery.
		assertEquals(picture.toString(), publish.getStringExtra("pic_url"));
		assertEquals(0, publish.getIntExtra("pic_type", -1));
		ImagePublishActivity screen = Robolectric.buildActivity(ImagePublishActivity.class, publish).setup().get();
		ShadowLooper.idleMainLooper();
		// a picture that can't be read closes the publish screen
		assertFalse(screen.isFinishing());
		// A clickable submit button shows the screen loaded the picture and is ready to publish.
		assertTrue(screen.views.submitButton.isClickable());
	}
}
