/*
 * Sends BBRequest objects through ImageManager's default request queue to the test backend. The
 * tests check reply parsing, saved cookies, the no-session broadcast, multipart upload and
 * connection errors. send adds a request, waits until the shared listener has put a response or a
 * VolleyError into replies, and takes the oldest. post builds a form request from alternating key
 * and value strings, for the URL that UploadHelper gives for a key. setUp makes sure the test
 * account exists on the server.
 */
package com.obbelix.bangbang.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.base.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.VerifyPhoneIsRegistResponse;
import com.obbelix.tutor.ui.activity.pay.RefundDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BBRequestTest {
	static final String PHONE = "13800000000";
	/**
	 * Sent unchanged as the password parameter, and stored unchanged for the account in setUp.
	 */
	static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

	BackendServer server;
	/**
	 * One item per answered request, filled by the listener and drained by send. An extra answer
	 * would be taken by the next send.
	 */
	final List<Object> replies = new ArrayList<>();

	/** Hears a request as the app's listeners do; progress goes into the replies too. */
	final n.b<BBObject> listener = new n.b<BBObject>() {
		public void a(BBObject response) { replies.add(response); }
		public void a(VolleyError error) { replies.add(error); }
		public void a() { }
		public void a(float progress) { }
	};

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		if (server.account(PHONE) == null) {
			server.addAccount(PHONE, PASSWORD);
		}
	}

	Object send(Request<?> request) throws Exception {
		ImageManager.getDefaultInstance().addRequest(request);
		// Waits for the first reply; because replies is shared, requests must be sent one at a
		// time.
		TestBackend.idleUntil(() -> !replies.isEmpty());
		return replies.remove(0);
	}

	Object post(String key, Class<?> replyClass, String... pairs) throws Exception {
		Map<String, String> params = new HashMap<>();
		// pairs must have an even length: key, value, key, value.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return send(new BBRequest(UploadHelper.getUploadUrl(key), params, replyClass, listener));
	}

	@Test
	public void registeredPhoneCheckIsParsedIntoTheCallersClass() throws Exception {
		// The phone is registered in setUp, so the check succeeds and the reply is parsed into the
		// class passed in.
		VerifyPhoneIsRegistResponse reply = (VerifyPhoneIsRegistResponse) post("501", VerifyPhoneIsRegistResponse.class, "phone", PHONE);
		assertTrue(reply.isSuccess());
		assertEquals("1", reply.getData().getAction());
	}

	@Test
	public void sessionCookiesAreSavedAndRestoredIntoANewClient() throws Exception {
		RegistResponse login = (RegistResponse) post("503", RegistResponse.class, "phone", PHONE, "password", PASSWORD);
		assertEquals(PHONE, login.getData().getAccount().getPhone_no());
		// Stores the login cookies, after which UserSession reports them valid.
		ImageManager.getDefaultInstance().saveCookies();
		assertTrue(UserSession.isCookieValid());

		// Drops the client. The next post must build a new one carrying the saved cookies, or the
		// name change would not reach the account.
		ImageManager.getDefaultInstance().release();
		BBObject update = (BBObject) post("5003", RegistResponse.class, "name", "小明");
		// Status 0 is what the update reply carries when it is accepted; the server-side name
		// confirms the change.
		assertEquals(0, update.getStatusCode());
		assertEquals("小明", server.account(PHONE).name);
	}

	@Test
	public void noSessionReplySendsTheAutoExitBroadcast() throws Exception {
		Robolectric.buildActivity(RefundDetailActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();

		// No login happens in this test, so the backend answers NO_SESSION.
		BBObject reply = (BBObject) post("5003", RegistResponse.class, "name", "x");
		assertEquals(BackendServer.NO_SESSION, reply.getStatusCode());
		boolean sent = false;
		// Scans every broadcast the Robolectric application recorded for auto_exit_action.
		for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
			sent |= "auto_exit_action".equals(i.getAction());
		}
		assertTrue(sent);
	}

	@Test
	public void multipartFileArrivesOnTheServer() throws Exception {
		post("503", RegistResponse.class, "phone", PHONE, "password", PASSWORD);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
		byte[] bytes = new byte[20000];
		// A seeded Random gives the same 20000 bytes on every run.
		new java.util.Random(1).nextBytes(bytes);
		Files.write(picture.toPath(), bytes);

		HashMap<String, String> params = new HashMap<>();
		params.put("name", "头像");
		// The name parameter and the picture go in one request; the reply must carry both the new
		// name and an avatar path.
		RegistResponse reply = (RegistResponse) send(new BBRequest(UploadHelper.getUploadUrl("5003"), params,
				new Request.a("file", picture.getPath(), "image/jpeg", null), RegistResponse.class, listener));
		String avatar = reply.getData().getUserInfo().getAvatar();
		// Finds the stored copy under the server's files directory by the last path segment of the
		// returned avatar URL.
		File kept = new File(server.dataDir, "files/" + avatar.substring(avatar.lastIndexOf('/') + 1));
		assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
		assertEquals("头像", reply.getData().getUserInfo().getName());
	}

	@Test
	public void unreachableServerGivesTheListenerAnError() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once leaves a port nothing listens on, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Object reply = send(new BBRequest("http://127.0.0.1:" + closedPort + "/501", new HashMap<String, String>(), BBObject.class, listener));
		// The listener gets the app's error_obbelix text rather than the socket exception's
		// message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_obbelix), ((VolleyError) reply).getMessage());
	}
}
