/*
 * Tests where the splash screen routes after its logo delay. With no saved session it goes to
 * login; with a saved session it goes to the main screen, passing on the push's link and origin. A
 * forced update published by the test backend is downloaded, handed to the package installer, and
 * then ends the app. The application is replaced by a subclass whose exitApp only records the
 * call. Release files written by the update test are deleted after each test.
 */
package com.obbelix.tutor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.obbelix.bangbang.common.UserSession;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.TutorApplication;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.ui.activity.login.LoginAndRegistAcitivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoverActivityTest.KeptApplication.class)
public class CoverActivityTest {

	/** The app, except that ending it is only noted (the real one ends the test's process). */
	public static class KeptApplication extends TutorApplication {
		/**
		 * Set by exitApp and read at the end of the update test.
		 */
		boolean exited;

		@Override
		public void exitApp() {
			exited = true;
		}
	}

	private static final int RIGHT = R.id.skin_dialog_right_btn;

	/**
	 * Removes the release files so a later test sharing the backend's data directory doesn't see a
	 * pending update; skipped when no backend was started.
	 */
	@After
	public void dropRelease() {
		if (TestBackend.server != null) {
			new File(TestBackend.server.dataDir, "release.txt").delete();
			new File(TestBackend.server.dataDir, "files/release.apk").delete();
		}
	}

	/**
	 * Idles two seconds of logo delay, then waits until the cover finishes or shows a dialog, and
	 * returns the next started screen, which may be null.
	 */
	private static Intent afterLogo(CoverActivity cover) throws Exception {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestBackend.idleUntil(() -> cover.isFinishing() || ShadowDialog.getLatestDialog() != null);
		return shadowOf(cover).getNextStartedActivity();
	}

	@Test
	public void withoutSessionGoesToLogin() throws Exception {
		TestBackend.start();
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();

		assertEquals(LoginAndRegistAcitivity.class.getName(), afterLogo(cover).getComponent().getClassName());
	}

	@Test
	public void savedSessionGoesToMainWithThePushLink() throws Exception {
		TestBackend.start();
		// An empty registration response saved as the session is enough for the cover to route to
		// the main screen.
		UserSession.saveRegistResponse(new RegistResponse.DataEntity());
		// Both extras must reach the main screen unchanged.
		Intent push = new Intent().putExtra("from", "UmengPushIntentService").putExtra("url", "tifenkuai://fudao?view=notice");
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, push).setup().get();

		Intent main = afterLogo(cover);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("tifenkuai://fudao?view=notice", main.getStringExtra("url"));
		assertEquals("UmengPushIntentService", main.getStringExtra("from"));
	}

	@Test
	public void forcedUpdateIsDownloadedAndInstalled() throws Exception {
		TestBackend.start();
		// Mounted external storage lets the update path proceed to download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 200000-byte package is served for download.
		Files.write(new File(TestBackend.server.dataDir, "files/release.apk").toPath(), new byte[200000]);
		// The first line, 99, reappears as the downloaded file's name checked below.
		Files.write(new File(TestBackend.server.dataDir, "release.txt").toPath(), "99\n2.0\n1\n必须更新".getBytes("UTF-8"));
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();

		afterLogo(cover);
		// Confirms the cover ran its update check before the dialog was used.
		assertTrue(cover.updateChecked);
		// the one button: update now
		ShadowDialog.getLatestDialog().findViewById(RIGHT).performClick();
		// on a mobile network the download stops and asks to go on
		final TextView right = (TextView) ShadowDialog.getLatestDialog().findViewById(RIGHT);
		// On a mobile network the download pauses and relabels the right button; waiting for the
		// continue label ensures the pause has happened before it is clicked.
		TestBackend.idleUntil(() -> right.getText().toString().equals("继续"));
		right.performClick();
		// peek leaves the intent queued so the next line can still take it.
		TestBackend.idleUntil(() -> shadowOf(cover).peekNextStartedActivity() != null);

		Intent install = shadowOf(cover).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("99.apk"));
		// The dialog reads 100% only once the whole file has arrived.
		assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.percent)).getText().toString());
		// After launching the installer, the forced update ends the app; the kept application
		// records it instead of ending the process.
		assertTrue(((KeptApplication) cover.getApplication()).exited);
	}
}
