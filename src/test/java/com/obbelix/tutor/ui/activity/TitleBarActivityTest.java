/*
 * Robolectric tests that build a minimal title-bar screen and check how its hooks, title bar and
 * exit dialog work together. Screen records each hook call in its events list, so the tests can
 * assert which hooks ran and in what order. setUp runs the full start-up before every test. tap
 * sends a real touch-down and touch-up pair instead of calling performClick, so the menu goes
 * through the view's ordinary touch handling.
 */
package com.obbelix.tutor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbelix.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TitleBarActivityTest {

	public static class Screen extends TitleBarActivity {
		/**
		 * Filled by the overridden hooks in call order; the tests compare its toString form, such
		 * as "[initContent, menu]".
		 */
		final List<String> events = new ArrayList<>();

		@Override
		public void initContent() {
			events.add("initContent");
		}

		@Override
		public View createContentView() {
			// The view returned here is what the tests expect to find as the first child of
			// container.
			TextView text = new TextView(this);
			text.setText("消息内容");
			return text;
		}

		@Override
		public void menuListener(View v) {
			events.add("menu");
		}

		@Override
		public void menu2Listener(View v) {
		}
	}

	private Screen screen;

	@Before
	public void setUp() {
		// setup() carries the activity through create, start and resume, so initContent has
		// already run once when each test begins.
		screen = Robolectric.buildActivity(Screen.class).setup().get();
	}

	private void tap(View view) {
		// Both events use the same start time and the point (1,1), which lies inside the view; the
		// up event comes 50 ms later, so the view reads the pair as a single tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void contentGoesUnderTheBarAndTheBarsButtonsReachTheScreen() {
		// initContent ran exactly once during setup, and container's child 0 is the text view from
		// createContentView.
		assertEquals("[initContent]", screen.events.toString());
		assertEquals("消息内容", ((TextView) screen.container.getChildAt(0)).getText().toString());

		screen.titleBar.setTitleBarText("消息");
		screen.titleBar.setMenuText("清空");
		assertEquals("消息", ((TextView) screen.findViewById(R.id.skin_titlebar_title)).getText().toString());
		View menu = screen.findViewById(R.id.skin_titlebar_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		tap(menu);
		assertEquals("[initContent, menu]", screen.events.toString());

		// The back button finishes the screen on its own, with no confirmation step.
		screen.findViewById(R.id.skin_titlebar_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitDialogCancelKeepsTheAppAndTellsTheListener() {
		List<String> answers = new ArrayList<>();
		screen.setExitListener(new BaseActivity.ExitListener() {
			@Override
			public void onConfirm() {
				answers.add("confirm");
			}

			@Override
			public void onCancel() {
				answers.add("cancel");
			}
		});
		screen.showExitDialog();
		// Moves the main looper's clock two seconds ahead so any work that showExitDialog posted
		// with a delay runs before the dialog is checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(screen.dialog.isShowing());
		assertEquals("退出", screen.dialog.getRightButtonText());

		// The left button cancels: the listener hears only onCancel, the activity's dialog field
		// is set back to null, and the activity keeps running.
		screen.dialog.getLeftButton().performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("[cancel]", answers.toString());
		assertNull(screen.dialog);
		assertFalse(screen.isFinishing());
	}
}
