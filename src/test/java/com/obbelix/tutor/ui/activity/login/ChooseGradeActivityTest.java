/*
 * Robolectric tests for the grade-picking screen that follows sign-in. setUp starts the backend,
 * signs in one account and opens the screen. The tests then check the grade the server stores
 * after a pick or a skip. waitForMain consumes the next started intent and requires it to open
 * MainActivity.
 */
package com.obbelix.tutor.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChooseGradeActivityTest {
	BackendServer server;
	String phone;
	ChooseGradeActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		// The phone is kept so the tests can read the server's copy of the account.
		phone = SigninTestSupport.signIn(server, "secret1");
		activity = Robolectric.buildActivity(ChooseGradeActivity.class).setup().get();
	}

	Intent waitForMain() throws Exception {
		// A one-element array lets the lambda pass out the intent. getNextStartedActivity removes
		// the intent, so it is captured the moment it is read.
		final Intent[] next = new Intent[1];
		TestBackend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void primaryGradesComeFromTheGridInTheirOrder() throws Exception {
		// The first tab shows the primary grid and hides the ll_choose_grade_v layout.
		activity.findViewById(R.id.tv_choose_grade_first).performClick();
		GridView grid = (GridView) activity.findViewById(R.id.gv_choose_grade_p);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_choose_grade_p).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_choose_grade_v).getVisibility());
		// Position 5 is the sixth cell of the grid, which is labelled as sixth grade.
		View sixth = grid.getAdapter().getView(5, null, grid);
		assertEquals("六年级", ((TextView) sixth.findViewById(R.id.tv_choose_grade_primary)).getText().toString());

		grid.performItemClick(sixth, 5, 5);
		waitForMain();
		// The grade may reach the server after MainActivity starts, so the test waits until it is
		// non-zero.
		TestBackend.idleUntil(() -> server.account(phone).grade != 0);

		// A primary pick is stored as level 1, and the sixth cell as grade 6.
		assertEquals(1, server.account(phone).level);
		assertEquals(6, server.account(phone).grade);
	}

	@Test
	public void backAsksBeforeSkippingAndSkipGoesOnWithoutAGrade() throws Exception {
		// Back does not leave immediately; it first opens a confirmation dialog.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		ObbelixDialog dialog = (ObbelixDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定", dialog.getRightButtonText());

		dialog.findViewById(R.id.skin_dialog_right_btn).performClick();
		waitForMain();
		assertTrue(activity.isFinishing());
		// Skipping stores no grade, so the account keeps grade 0.
		assertEquals(0, server.account(phone).grade);
	}
}
