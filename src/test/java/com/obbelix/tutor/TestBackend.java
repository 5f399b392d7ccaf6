package com.obbelix.tutor;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.au.calnovan.c;
import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in for tests: started once per test sandbox on a free loopback port, the app's backend
 * setting pointed at it, and a fresh HTTP client (no cookies) for each test that calls start().
 */
public final class TestBackend {
	public static BackendServer server;

	public static BackendServer start() throws Exception {
		if (server == null) {
			File data = Files.createTempDirectory("backend").toFile();
			data.deleteOnExit();
			server = new BackendServer(data);
			server.start(0);
		}
		System.setProperty(c.BACKEND, server.base());
		// the app keeps the backend's address and its HTTP client (with the cookies) from earlier tests
		UploadHelper.setCachedDeviceId(null);
		// receivers registered and replies still in flight in an earlier test of this sandbox must not reach this one
		java.lang.reflect.Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
		local.setAccessible(true);
		local.set(null, null);
		RepliesOfEarlierTests.cancelInFlight();
		ImageManager.getDefaultInstance().release();
		return server;
	}

	/** A new account, signed in through the app's own HTTP client so that it keeps the session; returns its phone. */
	public static String signIn() throws Exception {
		String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
		server.addAccount(phone, "pw");
		call("503", BBObject.class, "phone", phone, "password", "pw");
		return phone;
	}

	/** One request to the backend through the app's own client, as the screens send it; returns its reply. */
	public static <T extends BBObject> T call(String key, Class<T> type, String... pairs) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		final Object[] reply = new Object[1];
		ImageManager.getDefaultInstance().addRequest(new BBRequest(UploadHelper.getUploadUrl(key), params, type, new n.a<T>() {
			public void a(T o) { reply[0] = o; }
			public void a(VolleyError e) { reply[0] = e; }
			public void a() { }
		}));
		idleUntil(() -> reply[0] != null);
		if (reply[0] instanceof VolleyError) {
			throw new AssertionError(key + ": " + ((VolleyError) reply[0]).getMessage());
		}
		return type.cast(reply[0]);
	}

	/** Runs the main looper until the condition holds (a reply has been delivered), for at most 10 s. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply within 10 s");
			}
			Thread.sleep(10);
		}
	}
}
