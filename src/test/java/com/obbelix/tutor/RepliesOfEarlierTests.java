package com.obbelix.tutor;

import com.android.volley.Request;
import com.android.volley.l;
import com.obbelix.bangbang.image.ImageManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Before each test's application is set up: requests that an earlier test of the sandbox left in flight are
 * cancelled, so their replies (a toast, a screen) don't reach the new test while it starts.
 */
public class RepliesOfEarlierTests implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		cancelInFlight();
	}

	/** Cancels the requests of the app's request queue still waiting for their replies. */
	static void cancelInFlight() {
		try {
			Field instance = ImageManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			ImageManager manager = (ImageManager) instance.get(null);
			if (manager == null) {
				return;
			}
			Field current = l.class.getDeclaredField("current");
			current.setAccessible(true);
			for (Object request : (Set<?>) current.get(manager.getRequestQueue())) {
				((Request<?>) request).cancel();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
