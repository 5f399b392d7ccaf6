package com.obbelix.tutor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
		final List<Object> replies = new ArrayList<>();
		HashMap<String, String> params = new HashMap<>();
		params.put("level", "2");
		params.put("grade", "7");
		ImageManager.getInstance(app).addRequest(new BBRequest(UploadHelper.getUploadUrl("5003"), params,
				UpdateUserInfoResponse.class, new n.a<UpdateUserInfoResponse>() {
					public void a(UpdateUserInfoResponse response) { replies.add(response); }
					public void a(VolleyError error) { replies.add(error); }
					public void a() { }
				}));
		TestBackend.idleUntil(() -> !replies.isEmpty());
		ShadowLooper.idleMainLooper();

		Intent relogin = shadowOf(app).getNextStartedActivity();
		assertEquals("com.obbelix.tutor.ui.activity.login.ReloginActivity", relogin.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, relogin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// stopped with the home screen, it no longer answers
		service.destroy();
		app.sendBroadcast(new Intent("auto_exit_action"));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
