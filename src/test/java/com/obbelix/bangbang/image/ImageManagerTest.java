/*
 * Follows one image through ImageManager's sources. It is downloaded from the test backend into an
 * ImageView. With the server stopped, it is read back from the memory cache, and after
 * clearMemoryCache it is read again, when only the disk cache can supply it. NATIVE graphics mode
 * keeps real pixel data, so the red written to the PNG can be read back.
 */
package com.obbelix.bangbang.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obbelix.backend.BackendServer;
import com.obbelix.tutor.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

	@Test
	public void remoteImageIsShownThenServedFromMemoryAndDisk() throws Exception {
		BackendServer server = TestBackend.start();
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(server.dataDir, "files/red.png"))) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String url = server.base() + "files/red.png";
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageManager images = ImageManager.getDefaultInstance();

		images.displayImage(view, url);
		// The load is asynchronous, so the test polls the view's drawable until its first pixel is
		// red.
		TestBackend.idleUntil(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);

		server.stop();
		// the next test of this sandbox starts its own
		TestBackend.server = null;
		assertEquals(Color.RED, images.getBitmapFromCache(url).getPixel(0, 0));
		File onDisk = new File(images.getCacheDirectory());
		// The disk write can finish after the view shows the image, so the test waits for the one
		// cached file before clearing memory.
		TestBackend.idleUntil(() -> onDisk.list().length == 1);
		images.clearMemoryCache();
		assertEquals(Color.RED, images.getBitmapFromCache(url).getPixel(0, 0));
	}
}
