/*
 * Robolectric tests of BaseActivity, run through Screen, an empty subclass. One test checks that a
 * registered receiver hears a broadcast and that nothing more arrives once the receiver is
 * unregistered and the activity destroyed. The other shows the loading dialog with a message, then
 * checks that dismissLoading hides it and clears the loadingDialog field.
 */
package com.obbelix.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.obbelix.tutor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	public static class Screen extends BaseActivity {
	}

	@Test
	public void broadcastsStayInsideTheAppAndStopAfterDestroy() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		List<String> received = new ArrayList<>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		};
		screen.registerReceiver(receiver, new IntentFilter("com.obbelix.bangbang.broadcast.download.downloading"));
		screen.sendBroadcast(new Intent("com.obbelix.bangbang.broadcast.download.downloading"));
		// Delivery is queued on the main looper, so the count is read only after idling it.
		// Otherwise it would still be 0.
		ShadowLooper.idleMainLooper();
		assertEquals(1, received.size());

		screen.unregisterReceiver(receiver);
		controller.pause().stop().destroy();
		// Registering and sending after destroy must not deliver, so the count stays at 1 from the
		// first broadcast.
		screen.registerReceiver(receiver, new IntentFilter("late"));
		screen.sendBroadcast(new Intent("late"));
		ShadowLooper.idleMainLooper();
		assertEquals(1, received.size());
	}

	@Test
	public void loadingDialogShowsItsMessageUntilDismissed() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.showLoadingWithMessage("正在上传...");
		TextView message = (TextView) screen.loadingDialog.findViewById(R.id.progress_loading_message);
		assertEquals("正在上传...", message.getText().toString());
		assertTrue(screen.loadingDialog.isShowing());

		// Kept in a local because dismissLoading sets the field to null, which the last assertion
		// checks.
		android.app.Dialog shown = screen.loadingDialog;
		screen.dismissLoading();
		assertFalse(shown.isShowing());
		assertNull(screen.loadingDialog);
	}
}
