/*
 * Checks that the crop screen returns a file holding only the area dragged on the crop layer. A
 * sharp 400×300 JPEG is written to the cache directory, the screen is opened on its path, a drag
 * is made in view coordinates, and the confirm button is tapped. The decoded result must be
 * 200×150.
 */
package com.obbelix.tutor.ui.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.obbelix.camera.Pictures;
import com.obbelix.tutor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, so the saved JPEG decodes to its true size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPictureActivityTest {

	@Test
	public void confirmReturnsThePictureCutToTheDraggedArea() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
		Pictures.writeJpeg(Pictures.sharp(400, 300), photo.getPath());
		CropPictureActivity activity = Robolectric.buildActivity(CropPictureActivity.class,
				new Intent().putExtra("photo_url", photo.getPath())).setup().get();

		// The picture is fitted to the view; drag over its middle half.
		View cropView = activity.findViewById(R.id.crop_layer);
		// Fit-centre mapping from picture to view. For an 800×800 view: scale = min(2, 2.667) = 2,
		// left = 0, top = (800 − 600) / 2 = 100.
		float scale = Math.min(cropView.getWidth() / 400f, cropView.getHeight() / 300f);
		float left = (cropView.getWidth() - 400 * scale) / 2;
		float top = (cropView.getHeight() - 300 * scale) / 2;
		// Drags across picture pixels 100..300 by 75..225. In the 800×800 example this goes from
		// (200, 250) to (600, 550).
		Pictures.drag(cropView, left + 100 * scale, top + 75 * scale, left + 300 * scale, top + 225 * scale);
		activity.findViewById(R.id.crop_confirm).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The cropped picture comes back as a file path in the "thumb_url" extra.
		String path = shadowOf(activity).getResultIntent().getStringExtra("thumb_url");
		byte[] file = Files.readAllBytes(new File(path).toPath());
		Bitmap cropped = BitmapFactory.decodeByteArray(file, 0, file.length);
		// The middle half of 400×300 is 200×150; a tolerance of 1 allows for rounding in the
		// scale.
		assertEquals(200, cropped.getWidth(), 1);
		assertEquals(150, cropped.getHeight(), 1);
	}
}
