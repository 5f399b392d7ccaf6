/*
 * Checks how ObbelixDialog's buttons close it. A button without a listener closes the dialog once
 * its hide animation has run, even on a finishing screen. A positive listener keeps it open unless
 * setDismissOnPositive(true) is set. Single-button mode hides the left button. The helpers show a
 * dialog or click a button and then idle the main looper, so delayed work has run before each
 * assertion.
 */
package com.obbelix.bangbang.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obbelix.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObbelixDialogTest {
	private Activity activity;
	/**
	 * Receives the which value of each positive-listener call. JUnit makes a new test instance per
	 * test, so it starts empty each time.
	 */
	private final List<Integer> clicks = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private ObbelixDialog show(boolean singleButton) {
		ObbelixDialog dialog = new ObbelixDialog(activity, "提示", "确定要退出吗？", singleButton);
		dialog.show();
		// Two seconds of looper time let the show run its posted work before isShowing is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return dialog;
	}

	private void click(ObbelixDialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// The same two-second idle after a click lets a close that waits on the hide animation
		// finish before the test asserts.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	@Test
	public void buttonWithoutListenerClosesAfterTheHideAnimation() {
		ObbelixDialog dialog = show(false);
		assertTrue(dialog.isShowing());
		click(dialog, R.id.skin_dialog_left_btn);
		assertFalse(dialog.isShowing());

		// so it does once its screen is finishing
		dialog = show(false);
		// After finish() the activity is finishing while the dialog is still up, and a click must
		// still close it.
		activity.finish();
		click(dialog, R.id.skin_dialog_left_btn);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listenerDecidesUnlessDismissOnIsSet() {
		ObbelixDialog dialog = show(false);
		dialog.setRightButtonText("我要优先用");
		dialog.setPositiveListener((d, which) -> clicks.add(which));
		// The right button hands 1 as which to the positive listener, and with only a listener set
		// the dialog stays open.
		click(dialog, R.id.skin_dialog_right_btn);
		assertEquals("[1]", clicks.toString());
		assertTrue(dialog.isShowing());

		// With the flag set, the listener still runs, making the list [1, 1], and the dialog now
		// closes too.
		dialog.setDismissOnPositive(true);
		click(dialog, R.id.skin_dialog_right_btn);
		assertEquals("[1, 1]", clicks.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void singleButtonHidesTheLeftButton() {
		ObbelixDialog dialog = show(true);
		assertEquals(View.GONE, dialog.getLeftButton().getVisibility());
		assertEquals("确定要退出吗？", ((android.widget.TextView) dialog.findViewById(R.id.skin_dialog_message)).getText().toString());
	}
}
