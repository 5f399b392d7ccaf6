/*
 * Robolectric tests for the single sign-in screen. The server's reply to the phone number decides
 * the next field: an unknown number gets the SMS-code view and a registration, while a registered
 * number gets the password field. Tests type into real views, tap the shared "next" button and
 * wait on the test backend. They then check the started screen, UserSession and the account the
 * server stores. newPhone supplies a fresh number for each test, and SigninTestSupport reads the
 * SMS code and the latest toast.
 */
package com.obbelix.tutor.ui.activity.login;

import static com.obbelix.tutor.ui.activity.login.SigninTestSupport.newPhone;
import static com.obbelix.tutor.ui.activity.login.SigninTestSupport.smsCode;
import static com.obbelix.tutor.ui.activity.login.SigninTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.ui.activity.MainActivity;
import com.obbelix.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegistAcitivityTest {
	BackendServer server;
	LoginAndRegistAcitivity activity;

	@Before
	public void setUp() throws Exception {
		// A fresh activity is built for every test; afterLeavingTheReloginScreenThePhoneIsFilledIn
		// rebuilds it after changing prefs.
		server = TestBackend.start();
		activity = Robolectric.buildActivity(LoginAndRegistAcitivity.class).setup().get();
	}

	String promote() {
		return ((TextView) activity.findViewById(R.id.tv_login_promote)).getText().toString();
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	/** Types the phone and taps "next"; waits until the screen has gone on to the password or code field. */
	void enterPhone(String phone) throws Exception {
		((EditText) view(R.id.edit_login_phone)).setText(phone);
		view(R.id.lgnv_login_gonext).performClick();
		// The next field becomes visible only after the server's reply, so the helper waits for
		// either field to appear.
		TestBackend.idleUntil(() -> view(R.id.rl_login_password).getVisibility() == View.VISIBLE
				|| view(R.id.verifyunitview_login_verifycode).getVisibility() == View.VISIBLE);
	}

	/** Types the SMS code the server sent, digit by digit, into the four-box code view. */
	void enterCode(String phone) {
		EditText code = (EditText) view(R.id.edit_login_verify_code);
		// Appending one character at a time fires the field's text watcher on every key, as real
		// typing would. No submit tap follows; the full code alone moves the flow on.
		for (char c : smsCode(phone).toCharArray()) {
			code.append(String.valueOf(c));
		}
	}

	void enterPassword(String password) {
		((EditText) view(R.id.edit_login_password)).setText(password);
		// The same "next" button submits the password on this step.
		view(R.id.lgnv_login_gonext).performClick();
	}

	Intent waitForStartedActivity() throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent, so it is captured inside the lambda as it is
		// read.
		TestBackend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void newPhoneRegistersWithItsCodeAndPicksAGrade() throws Exception {
		String phone = newPhone();
		enterPhone(phone);
		assertEquals(View.VISIBLE, view(R.id.verifyunitview_login_verifycode).getVisibility());
		assertEquals("验证码已发送至" + phone, promote());

		// Entering a correct code for an unknown phone registers the account and opens the grade
		// screen in place of the sign-in screen.
		enterCode(phone);
		Intent next = waitForStartedActivity();
		assertEquals(ChooseGradeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(phone, UserSession.getRegistResponse().getAccount().getPhone_no());

		// The grade screen is built from the intent the sign-in screen started, so any extras it
		// carries arrive as they would in the app.
		ChooseGradeActivity grades = Robolectric.buildActivity(ChooseGradeActivity.class, next).setup().get();
		// After the first tap the tab reads 初二; the second tap picks that grade. The server stores
		// it as level 2, grade 8, and the session's user info follows.
		grades.findViewById(R.id.tv_choose_grade_second).performClick();
		TextView second = (TextView) grades.findViewById(R.id.tv_choose_grade_second);
		assertEquals("初二", second.getText().toString());
		second.performClick();
		TestBackend.idleUntil(() -> shadowOf(grades).getNextStartedActivity() != null);

		assertEquals(2, server.account(phone).level);
		assertEquals(8, server.account(phone).grade);
		assertEquals(8, UserSession.getRegistResponse().getUserInfo().getGrade());
		assertTrue(grades.isFinishing());
	}

	@Test
	public void registeredPhoneLogsInWithItsPassword() throws Exception {
		String phone = newPhone();
		// The server keeps the MD5 of the password, so the account is seeded with md5("secret1").
		server.addAccount(phone, StringUtils.md5("secret1"));
		enterPhone(phone);
		assertEquals("请输入" + phone + "的登录密码", promote());

		enterPassword("secret1");
		Intent next = waitForStartedActivity();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, UserSession.getRegistResponse().getAccount().getPhone_no());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		String phone = newPhone();
		server.addAccount(phone, StringUtils.md5("secret1"));
		enterPhone(phone);

		enterPassword("secret2");
		// The toast text comes from the server's refusal. No screen starts, and the password field
		// stays enabled for another try.
		TestBackend.idleUntil(() -> "手机号或密码错误".equals(toastText()));

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertTrue(view(R.id.edit_login_password).isEnabled());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		String phone = newPhone();
		server.addAccount(phone, StringUtils.md5("secret1"));
		enterPhone(phone);

		view(R.id.tv_login_forget_password).performClick();
		TestBackend.idleUntil(() -> view(R.id.verifyunitview_login_verifycode).getVisibility() == View.VISIBLE);
		enterCode(phone);
		TestBackend.idleUntil(() -> view(R.id.rl_login_password).getVisibility() == View.VISIBLE);
		assertEquals("请设置新密码", promote());

		enterPassword("newpass1");
		Intent next = waitForStartedActivity();

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(StringUtils.md5("newpass1"), server.account(phone).password);
	}

	@Test
	public void phoneMustHaveElevenDigitsAndTheAgreementBeAccepted() throws Exception {
		((EditText) view(R.id.edit_login_phone)).setText("1390000000");
		view(R.id.lgnv_login_gonext).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请输入11位手机号", toastText());

		// Clears earlier toasts so the next toastText reads only the agreement refusal.
		ShadowToast.reset();
		((EditText) view(R.id.edit_login_phone)).setText(newPhone());
		((CheckBox) view(R.id.checkbox_login_protocol)).setChecked(false);
		view(R.id.lgnv_login_gonext).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请先阅读并同意用户协议", toastText());
		// The refusal keeps the screen on the phone step.
		assertEquals(View.VISIBLE, view(R.id.edit_login_phone).getVisibility());

		// the agreement's link opens the page the server keeps
		view(R.id.tv_login_protocol).performClick();
		// The link starts a screen with a "url" extra. Reading that URL from the backend shows the
		// server serves the agreement page.
		String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
		assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains("<h3>用户协议</h3>"));
	}

	@Test
	public void afterLeavingTheReloginScreenThePhoneIsFilledIn() throws Exception {
		String phone = SigninTestSupport.signIn(server, "secret1");
		// Clearing the session and setting relogin_tag makes a newly built screen fill in the last
		// signed-in phone.
		ImageManager.getInstance(activity).clearSession();
		PrefUtils.putBooleanPref("common_prefs", "relogin_tag", true);

		activity = Robolectric.buildActivity(LoginAndRegistAcitivity.class).setup().get();

		assertEquals(phone, ((EditText) view(R.id.edit_login_phone)).getText().toString());
	}

	@Test
	public void passwordShorterThanSixIsNotSent() throws Exception {
		String phone = newPhone();
		server.addAccount(phone, StringUtils.md5("secret1"));
		enterPhone(phone);

		// Five characters fail the 6 to 20 rule locally, so nothing is sent and no screen starts.
		enterPassword("12345");
		ShadowLooper.idleMainLooper();

		assertEquals("密码为6-20位", toastText());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void codeCanBeAskedForAgainOnlyAfterThirtySeconds() throws Exception {
		String phone = newPhone();
		enterPhone(phone);
		TextView resend = (TextView) view(R.id.tv_login_bottom_promote);

		// The countdown runs for 30 s. After 10 s it shows 19 or 20 seconds left, depending on
		// when the tick lands, and cannot be tapped.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(resend.isClickable());
		assertTrue(resend.getText().toString().matches("(19|20)秒后重新获取验证码"));

		// After 31 s in total the countdown has ended, so the button can be tapped and its text is
		// reset.
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		assertTrue(resend.isClickable());
		assertEquals("重新获取验证码", resend.getText().toString());

		resend.performClick();
		TestBackend.idleUntil(() -> "验证码已发送".equals(toastText()));
		assertFalse(resend.isClickable());
		// The code sent after the resend still completes registration.
		enterCode(phone);
		Intent next = waitForStartedActivity();
		assertEquals(ChooseGradeActivity.class.getName(), next.getComponent().getClassName());
	}
}
