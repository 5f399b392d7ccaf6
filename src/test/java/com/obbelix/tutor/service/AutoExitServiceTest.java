/*
 * Checks that while AutoExitService is created, a server reply that the comment below describes as
 * answer 20 for no session launches the relogin screen in a new task. It also checks that after
 * the service is destroyed, its broadcast action no longer starts anything.
 */
package com.obbelix.tutor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.model.UpdateUserInfoResponse;
import com.obbelix.util.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoExitServiceTest {

	@Test
	public void replyWithoutSessionOpensReloginWhileTheServiceRuns() throws Exception {
		TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		Activity open = Robolectric.buildActivity(Activity.class).setup().get();
		BaseApplication.getInstance().addActivity(open);
		ServiceController<AutoExitService> service = Robolectric.buildService(AutoExitService.class).create();

		// a grade saved with no session: the server answers 20
		TestBackend.call("5003", UpdateUserInfoResponse.class, "level", "2", "grade", "7");
		ShadowLooper.idleMainLooper();

		// The start is read from the application's shadow because starting an activity from a
		// non-activity context requires FLAG_ACTIVITY_NEW_TASK, which the next line checks.
		Intent relogin = shadowOf(app).getNextStartedActivity();
		assertEquals("com.obbelix.tutor.ui.activity.login.ReloginActivity", relogin.getComponent().getClassName());
		// Masking tests only the new-task bit, so any other flags on the intent don't matter.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, relogin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// stopped with the home screen, it no longer answers
		service.destroy();
		// The same action is sent after destroy; a null next start shows nothing reacted to it.
		app.sendBroadcast(new Intent("auto_exit_action"));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
