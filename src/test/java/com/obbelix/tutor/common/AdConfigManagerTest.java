package com.obbelix.tutor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.backend.BackendServer;
import com.obbelix.backend.HomeRoutes;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

	@After
	public void dropAd() {
		new File(TestBackend.server.dataDir, "files/ad-liveHistory.html").delete();
	}

	@Test
	public void historyAdShowsOnceInItsDialog() throws Exception {
		BackendServer server = TestBackend.start();
		String phone = "136" + (10000000 + (int) (Math.random() * 89999999));
		server.addAccount(phone, "pw");
		HashMap<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("password", "pw");
		final Object[] reply = new Object[1];
		ImageManager.getDefaultInstance().addRequest(new BBRequest(UploadHelper.getUploadUrl("503"), params, BBObject.class,
				new n.a<BBObject>() {
					public void a(BBObject o) { reply[0] = o; }
					public void a(VolleyError e) { reply[0] = e; }
					public void a() { }
				}));
		TestBackend.idleUntil(() -> reply[0] != null);
		HomeRoutes.putAd(server, "liveHistory", "<html><body>ad</body></html>");
		Robolectric.buildActivity(LiveHistoryActivity.class).setup();

		// the history list asks for its ad: shown in the ad dialog, then reported
		EventBus.getDefault().post(new FeedEvent(4, null));
		TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// once shown, the same account is not offered it again
		Thread.sleep(500);
		EventBus.getDefault().post(new FeedEvent(4, null));
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
