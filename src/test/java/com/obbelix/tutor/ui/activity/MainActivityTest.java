/*
 * Tests the main screen's navigation. Each button opens its screen, and with no lesson time the
 * tutor button leads to purchase. Each deep link given as a "url" extra through onNewIntent opens
 * its screen with parsed extras, and a tel link opens the dialer. The live link leaves the main
 * screen running. The banner loads the index ad, and back shows an exit dialog instead of
 * finishing. The red dot follows two message broadcasts.
 */
package com.obbelix.tutor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obbelix.backend.BackendServer;
import com.obbelix.backend.HomeRoutes;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.ui.activity.live.LiveHistoryActivity;
import com.obbelix.tutor.ui.activity.message.MessageMainActivity;
import com.obbelix.tutor.ui.activity.pay.GiftCardExchangeActivity;
import com.obbelix.tutor.ui.activity.pay.PayMainActivity;
import com.obbelix.tutor.ui.activity.pay.SubmitOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void dropAd() {
		// Relies on every test here having started the backend, since server isn't null-checked.
		new File(TestBackend.server.dataDir, "files/ad-index.html").delete();
	}

	/**
	 * Consumes the next started screen and returns its class name, or null when nothing was
	 * started.
	 */
	private static String started(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		TestBackend.start();
		TestBackend.signIn();
		// a screen the manifest doesn't name can't be started
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.iv_main_notify).performClick();
		assertEquals(MessageMainActivity.class.getName(), started(main));
		main.findViewById(R.id.tv_main_record).performClick();
		assertEquals(LiveHistoryActivity.class.getName(), started(main));
		main.findViewById(R.id.tv_main_center).performClick();
		assertEquals(PayMainActivity.class.getName(), started(main));
		// the tutor button asks for the live config: no lesson time bought yet, so the goods
		main.findViewById(R.id.iv_main_tutor).performClick();
		// The tutor button waits on a backend reply, so the test idles until a start is queued;
		// peek leaves it for started().
		TestBackend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(PayMainActivity.class.getName(), started(main));
	}

	@Test
	public void eachDeepLinkOpensItsScreen() throws Exception {
		TestBackend.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Each row pairs a link with its expected screen. The news link carries an encoded URL and
		// title that must be decoded into extras. The payment link's goodsNo, price and source map
		// to goode_* extras. Home and the bare link restart the main screen.
		String[][] links = {
				{"tifenkuai://fudao?view=new&url=http%3A%2F%2F127.0.0.1%2Fnews&title=News", TitleWebViewShowActivity.class.getName()},
				{"tifenkuai://fudao?view=notice", MessageMainActivity.class.getName()},
				{"tifenkuai://fudao?view=purchase", PayMainActivity.class.getName()},
				{"tifenkuai://fudao?view=payment&goodsNo=G100&name=Month&price=60.0&source=8", SubmitOrderActivity.class.getName()},
				{"tifenkuai://fudao?view=exchange", GiftCardExchangeActivity.class.getName()},
				{"tifenkuai://fudao?view=home", MainActivity.class.getName()},
				{"tifenkuai://fudao", MainActivity.class.getName()},
		};
		for (String[] link : links) {
			// Each link reaches the already-running main screen as a new intent.
			controller.newIntent(new Intent().putExtra("url", link[0]));
			Intent next = shadowOf(main).getNextStartedActivity();
			// The link is the failure message, so a failing row names itself.
			assertEquals(link[0], link[1], next.getComponent().getClassName());
			if (link[0].contains("view=new")) {
				assertEquals("http://127.0.0.1/news", next.getStringExtra("url"));
				assertEquals("News", next.getStringExtra("title"));
			} else if (link[0].contains("view=payment")) {
				assertEquals("G100", next.getStringExtra("goode_no"));
				// "60.0" must parse to the float 60.0; the zero delta demands an exact value.
				assertEquals(60.0f, next.getFloatExtra("goode_price", 0), 0);
				assertEquals(8, next.getIntExtra("goode_source", 0));
			}
		}
		// A non-app scheme is passed to ACTION_DIAL with the same URI.
		controller.newIntent(new Intent().putExtra("url", "tel:01012345678"));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01012345678", dial.getDataString());
	}

	@Test
	public void liveLinkKeepsTheMainScreen() throws Exception {
		TestBackend.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		controller.newIntent(new Intent().putExtra("url", "tifenkuai://fudao?view=live"));
		ShadowLooper.idleMainLooper();

		// finishing the main screen ends the whole app
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void bannerShowsTheIndexAdAndBackAsksToExit() throws Exception {
		BackendServer server = TestBackend.start();
		// The banner is expected to load this ad from /files/ad-index.html, which dropAd deletes.
		HomeRoutes.putAd(server, "index", "<html><body>ad</body></html>");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		TestBackend.idleUntil(() -> shadowOf(main.views.webBanner).getLastLoadedUrl() != null);
		assertTrue(shadowOf(main.views.webBanner).getLastLoadedUrl().endsWith("/files/ad-index.html"));

		// Back shows a confirmation dialog instead of finishing the screen.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void redDotFollowsTheMessageBroadcasts() throws Exception {
		TestBackend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// update_message shows the dot and cancel_share_tip hides it; idling after each lets the
		// receiver run.
		main.sendBroadcast(new Intent("com.obbelix.bangbang.broadcast.update_message"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, main.views.notifyRedPoint.getVisibility());
		main.sendBroadcast(new Intent("com.obbelix.bangbang.broadcast.cancel_share_tip"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, main.views.notifyRedPoint.getVisibility());
	}
}
