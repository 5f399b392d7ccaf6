package com.obbelix.tutor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obbelix.backend.BackendServer;
import com.obbelix.backend.HomeRoutes;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.model.FeedEvent;
import com.obbelix.tutor.ui.activity.live.LiveHistoryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

	ActivityController<LiveHistoryActivity> history;

	@After
	public void dropAd() {
		history.destroy();
		// The server lives for the whole sandbox, so without this deletion later tests would find
		// the ad still placed.
		new File(TestBackend.server.dataDir, "files/ad-liveHistory.html").delete();
	}

	@Test
	public void historyAdShowsOnceInItsDialog() throws Exception {
		BackendServer server = TestBackend.start();
		// A new random account for each run, so no earlier showing is tied to it.
		TestBackend.signIn();
		HomeRoutes.putAd(server, "liveHistory", "<html><body>ad</body></html>");
		history = Robolectric.buildActivity(LiveHistoryActivity.class).setup();

		// the history list asks for its ad once it has loaded: shown in the ad dialog, then reported
		TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The wait above ends as soon as any dialog exists; these assertions then require that it
		// is visible and that it is the only one shown so far.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// once shown, the same account is not offered it again
		Thread.sleep(500);
		// A FeedEvent is posted to give the screen a second chance to offer the ad; the meaning of
		// its arguments is not checked here.
		EventBus.getDefault().post(new FeedEvent(4, null));
		// Idling about 1.5 s in 50 ms steps lets any second request and its dialog arrive before
		// the count is checked.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
