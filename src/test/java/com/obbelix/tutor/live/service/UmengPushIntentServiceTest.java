/*
 * Feeds a custom push through the push service and checks three effects. The notice is stored in
 * the message manager, the main screen's red dot turns visible, and a notification is posted whose
 * tap intent opens the cover screen with its origin and the push's link. The main screen is built
 * before the push so that its dot is there to be lit.
 */
package com.obbelix.tutor.live.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.manager.LiveMessageManager;
import com.obbelix.tutor.ui.activity.CoverActivity;
import com.obbelix.tutor.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UmengPushIntentServiceTest {

	@Test
	public void anActivityPushIsStoredNotifiedAndLightsTheMainScreensDot() throws Exception {
		TestBackend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View dot = main.findViewById(R.id.iv_main_notify_red_point);
		assertEquals(View.GONE, dot.getVisibility());

		// The body is JSON whose "custom" field is itself a JSON string, hence the doubled
		// escaping; the inner object carries pushId, noticeId, title, content and viewUrl.
		Intent push = new Intent().putExtra("type", "custom").putExtra("body", "{\"custom\":\"{\\\"pushId\\\":5,"
				+ "\\\"noticeId\\\":\\\"a7\\\",\\\"title\\\":\\\"新活动\\\",\\\"content\\\":\\\"送课时\\\","
				+ "\\\"viewUrl\\\":\\\"tifenkuai://fudao?view=notice\\\"}\"}");
		// onHandleIntent is called directly so the work runs on the test thread; idling the main
		// looper afterwards lets the posted UI updates, such as the dot, run.
		Robolectric.buildIntentService(UmengPushIntentService.class).create().get().onHandleIntent(push);
		ShadowLooper.idleMainLooper();

		// a7 is the noticeId from the inner JSON.
		assertEquals("a7", LiveMessageManager.getInstance().getMessages().get(0).getNoticeId());
		assertEquals(View.VISIBLE, dot.getVisibility());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The PendingIntent's saved intent is what a tap would launch; its schema extra must equal
		// the push's viewUrl.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CoverActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("UmengPushIntentService", open.getStringExtra("from"));
		assertEquals("tifenkuai://fudao?view=notice", open.getStringExtra("schema"));
	}
}
