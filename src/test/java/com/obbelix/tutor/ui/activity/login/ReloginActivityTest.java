/*
 * Robolectric tests of the relogin screen. setUp starts the test backend and creates a fresh
 * account through the real sign-in screen. It then opens the relogin screen and clears the queue
 * of started screens, so each test sees only the screens it starts itself. The three tests cover
 * three actions: continuing with the saved account, continuing after the server has changed the
 * password, and switching to another account.
 */
package com.obbelix.tutor.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.ui.activity.MainActivity;
import com.obbelix.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReloginActivityTest {
	/**
	 * These three fields are set again by setUp before every test, so no test sees another test's
	 * account.
	 */
	BackendServer server;
	String phone;
	ReloginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		phone = SigninTestSupport.signIn(server, "secret1");
		// getNextStartedActivity removes one intent from the queue on each call, so the empty loop
		// below runs until the queue is empty.
		activity = Robolectric.buildActivity(ReloginActivity.class).setup().get();
		// the screens that the sign-in before the test started
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void continueSignsInAgainWithTheSavedAccount() throws Exception {
		assertEquals("登录已失效，账号" + phone + "请重新登录",
				((TextView) activity.findViewById(R.id.tv_login_relogin_promote)).getText().toString());
		// Zeroing the last login time makes the wait below finish only once the new sign-in stores
		// a fresh time. Without this, the time left by setUp's sign-in would already satisfy the
		// check.
		AppSettings.setLastLoginTime(0);

		activity.findViewById(R.id.tv_login_relogin_go_on).performClick();
		TestBackend.idleUntil(() -> AppSettings.getLastLoginTime() > 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aRejectedSignInStaysOnTheScreenWithTheServersMessage() throws Exception {
		// Replacing the stored hash on the server makes the password that the app saved at sign-in
		// wrong, so the server rejects it.
		server.account(phone).password = StringUtils.md5("changed elsewhere");

		activity.findViewById(R.id.tv_login_relogin_go_on).performClick();
		TestBackend.idleUntil(() -> "手机号或密码错误".equals(SigninTestSupport.toastText()));
		// Null means the rejected sign-in started no screen, so the user stays on the relogin
		// screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void otherAccountSignsOutAndOpensTheSignInScreen() throws Exception {
		activity.findViewById(R.id.tv_login_relogin_by_other_account).performClick();
		// A one-element array lets the lambda below store each intent it pulls, because a lambda
		// can only capture effectively final locals.
		final Intent[] next = new Intent[1];
		// the sign-in before the test may have started the main screen too
		TestBackend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& LoginAndRegistAcitivity.class.getName().equals(next[0].getComponent().getClassName()));
		// Choosing another account also finishes the relogin screen, as well as opening the
		// sign-in screen.
		assertTrue(activity.isFinishing());
	}
}
