package com.obbelix.tutor.ui.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.model.RegistResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
	static BackendServer server;
	static String phone;

	/** A new account signed in through the app's own client, its reply kept as the sign-in screen keeps it. */
	@Before
	public void signIn() throws Exception {
		server = TestBackend.start();
		phone = "138" + (10000000 + (int) (Math.random() * 89999999));
		server.addAccount(phone, "e10adc3949ba59abbe56e057f20f883e");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", "e10adc3949ba59abbe56e057f20f883e");
		final RegistResponse[] reply = new RegistResponse[1];
		ImageManager.getDefaultInstance().addRequest(new BBRequest(UploadHelper.getUploadUrl("503"), params, RegistResponse.class,
				new n.a<RegistResponse>() {
					public void a(RegistResponse o) { reply[0] = o; }
					public void a(VolleyError e) { }
					public void a() { }
				}));
		TestBackend.idleUntil(() -> reply[0] != null);
		UserSession.setSessionText("e10adc3949ba59abbe56e057f20f883e");
		UserSession.saveRegistResponse(reply[0].getData());
	}

	@Test
	public void newNicknameIsSavedAndShownBack() throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		((EditText) profile.findViewById(R.id.skin_userInfo_item_nickname_et)).setText("小明同学");
		TestBackend.idleUntil(() -> "小明同学".equals(UserSession.getRegistResponse().getUserInfo().getName()));
		assertEquals("小明同学", server.account(phone).name);

		UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		assertEquals("小明同学", ((EditText) again.findViewById(R.id.skin_userInfo_item_nickname_et)).getText().toString());
	}
}
