/*
 * Runs a system-camera photo from end to end. CameraController starts an image-capture intent with
 * request code 10001 and an EXTRA_OUTPUT file, and the test writes a JPEG there. The result sends
 * the file path to ImagePublishActivity, where a crop drag and a submit post one PictureInfoEvent
 * on the default EventBus. This class subscribes to that bus to collect the event and unregisters
 * after each test, so later tests receive nothing.
 */
package com.obbelix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obbelix.camera.bean.PictureInfoEvent;
import com.obbelix.camera.common.CameraType;
import com.obbelix.camera.state.SharedState;
import com.obbelix.camera.ui.activities.ImagePublishActivity;
import com.obbelix.tutor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraControllerTest {

	/**
	 * Filled by onEvent with each PictureInfoEvent posted while this instance is registered.
	 */
	private final List<PictureInfoEvent> events = new ArrayList<>();

	@Subscribe
	public void onEvent(PictureInfoEvent event) {
		events.add(event);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void systemCameraPhotoGoesThroughPublishToPictureInfoEvent() throws Exception {
		// AsyncTask work runs on the calling thread, so background stages finish inside the clicks
		// and looper idles below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		EventBus.getDefault().register(this);
		// Clears any capture an earlier test left in the shared static field.
		SharedState.capturedBitmap = null;
		Activity host = Robolectric.setupActivity(Activity.class);
		CameraController controller = new CameraController(host, CameraType.SYSTEM, null);
		controller.launch();

		ShadowActivity.IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(10001, capture.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The 240 by 320 checkerboard is a sharp picture, which is why the event is expected to
		// carry imageQuality 0.
		Pictures.writeJpeg(Pictures.sharp(240, 320), output.getPath());
		// Camera apps that write EXTRA_OUTPUT answer with an intent that has no URI.
		controller.onActivityResult(10001, Activity.RESULT_OK, new Intent());

		Intent publish = shadowOf(host).getNextStartedActivity();
		assertEquals(ImagePublishActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(output.getPath(), publish.getStringExtra("pic_url"));
		Activity screen = Robolectric.buildActivity(ImagePublishActivity.class, publish).setup().get();
		ShadowLooper.idleMainLooper();
		// A drag from (20, 20) to (200, 200) in the crop layer's own pixels sets the selection
		// that the submit then uses.
		Pictures.drag(screen.findViewById(R.id.crop_layer), 20, 20, 200, 200);
		screen.findViewById(R.id.skin_edit_opt_submit).performClick();
		ShadowLooper.idleMainLooper();

		// Exactly one event shows that one submit publishes once.
		assertEquals(1, events.size());
		assertNotNull(events.get(0).getImgPath());
		assertEquals(0, events.get(0).getResult().imageQuality);
	}
}
