/*
 * Covers the profile screen's editable rows (nickname, password change, school and area pick,
 * system-camera switch) against a running TestBackend, with every test starting from a freshly
 * registered, signed-in account. Each test changes a view, waits with TestBackend.idleUntil until
 * the server record, UserSession or a toast follows, and then opens a second screen to check that
 * the value is read back. The static server and phone and the helpers open, toast and
 * submitPassword are shared with UserProfileAccountTest, which runs signIn here before its own
 * tests.
 */
package com.obbelix.tutor.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.backend.BackendServer;
import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.model.RegistResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
	/**
	 * Static so the other profile test class can read the server and account made by signIn. Each
	 * signIn overwrites both.
	 */
	static BackendServer server;
	static String phone;

	/** A new account signed in through the app's own client, its reply kept as the sign-in screen keeps it. */
	@Before
	public void signIn() throws Exception {
		server = TestBackend.start();
		// 138 followed by eight digits. The cast gives at most 89999998, so the suffix stays
		// within 10000000..99999998, and fresh accounts from earlier tests are unlikely to repeat.
		phone = "138" + (10000000 + (int) (Math.random() * 89999999));
		server.addAccount(phone, "e14fcd72fc01736928c70c08a0328de5");
		// Signs in through the app's client with the same hash the account was created with. The
		// reply is then saved the way the sign-in screen saves it.
		RegistResponse reply = TestBackend.call("503", RegistResponse.class, "phone", phone,
				"password", "e14fcd72fc01736928c70c08a0328de5");
		UserSession.setSessionText("e14fcd72fc01736928c70c08a0328de5");
		// false marks the password as the user's own, unlike the SMS sign-in case in the logout
		// test.
		PrefUtils.putBooleanPref("user_prefs", "user_login_password_is_obbelix", false);
		UserSession.saveRegistResponse(reply.getData());
	}

	@Test
	public void newNicknameIsSavedAndShownBack() throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		((EditText) profile.findViewById(R.id.skin_userInfo_item_nickname_et)).setText("小");
		// A one-character nickname has to be refused with a toast before the valid one is typed.
		TestBackend.idleUntil(() -> "昵称至少要两个字".equals(toast()));
		((EditText) profile.findViewById(R.id.skin_userInfo_item_nickname_et)).setText("小明同学");
		TestBackend.idleUntil(() -> "小明同学".equals(UserSession.getRegistResponse().getUserInfo().getName()));
		assertEquals("小明同学", server.account(phone).name);

		// A freshly built screen must show the saved name, which shows that the change persisted
		// past the first screen.
		UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		assertEquals("小明同学", ((EditText) again.findViewById(R.id.skin_userInfo_item_nickname_et)).getText().toString());
	}

	@Test
	public void passwordIsChangedOnceAndAMismatchIsRefused() throws Exception {
		PasswordEditActivity edit = open(R.id.skin_userInfo_item_pwedit_layout, PasswordEditActivity.class);
		// The confirmation differs from the new password in its last character, so the submit is
		// refused with a toast.
		submitPassword(edit, "123456", "abc12345", "abc12346");
		assertEquals("两次输入的密码不一致", toast());

		submitPassword(edit, "123456", "abc12345", "abc12345");
		TestBackend.idleUntil(edit::isFinishing);
		assertEquals("密码修改成功", toast());
		// The stored value is checked against a fixed hash, and the step below relies on it
		// differing from the one used at sign-in.
		assertEquals("d68e90776b7859116da6eb9f673192b2", server.account(phone).password);

		// the old password no longer opens the change
		String changed = server.account(phone).password;
		PasswordEditActivity again = open(R.id.skin_userInfo_item_pwedit_layout, PasswordEditActivity.class);
		// The old password is sent again, so the change must fail and leave the stored value as it
		// was.
		submitPassword(again, "123456", "xyz12345", "xyz12345");
		TestBackend.idleUntil(() -> "原密码错误".equals(toast()));
		assertEquals(changed, server.account(phone).password);
	}

	@Test
	public void schoolsOfTheAreaAreListedAndFoundByKeyword() throws Exception {
		SchoolActivity school = open(R.id.skin_userInfo_item_school_layout, SchoolActivity.class);
		// no location yet: the area is picked first
		Intent city = shadowOf(school).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
		// Returns the picked area as the province, city and area extras, the way the city screen
		// would.
		shadowOf(school).receiveResult(city, Activity.RESULT_OK,
				new Intent().putExtra("province", "北京").putExtra("city", "北京").putExtra("area", "海淀区"));
		TestBackend.idleUntil(() -> school.schoolListView.getAdapter() != null);
		// The list order is the adapter order, compared as one string through names.
		assertEquals("[北京一零一中学, 清华附中, 人大附中]", names(school.schoolListView.getAdapter()));

		// a tapped school goes on to its grade
		school.schoolListView.getAdapter().getView(1, null, school.schoolListView).findViewById(R.id.skin_content).performClick();
		// The click's work is posted to the main looper, which is idled before the started intent
		// is read.
		ShadowLooper.idleMainLooper();
		Intent grade = shadowOf(school).getNextStartedActivity();
		assertEquals(GradeActivity.class.getName(), grade.getComponent().getClassName());
		assertEquals(1002, grade.getIntExtra("school_id", 0));

		// the search in the title bar goes on to the keyword search of the city
		school.getTitleBar().getMenuView().performClick();
		school.searchEdit.setText("附中");
		// The first menu tap comes before the keyword is typed. After this second tap, the next
		// started intent is the search screen's, and it is built as SearchSchoolActivity.
		school.getTitleBar().getMenuView().performClick();
		Intent search = shadowOf(school).getNextStartedActivity();
		SearchSchoolActivity found = Robolectric.buildActivity(SearchSchoolActivity.class, search).setup().get();
		TestBackend.idleUntil(() -> found.resultListView.getAdapter().getCount() > 0);
		assertEquals("[人大附中, 清华附中]", names(found.resultListView.getAdapter()));
	}

	@Test
	public void systemCameraSwitchIsSavedAndReadBack() throws Exception {
		SettingActivity setting = open(R.id.skin_userInfo_item_setting_layout, SettingActivity.class);
		android.view.View arrow = setting.findViewById(R.id.skin_arrow);
		assertEquals(false, arrow.isSelected());
		arrow.performClick();
		// One tap turns the switch on, and AppSettings reads it back as saved right away.
		assertTrue(com.obbelix.bangbang.common.AppSettings.isSystemCameraOn(setting));

		SettingActivity again = open(R.id.skin_userInfo_item_setting_layout, SettingActivity.class);
		assertTrue(again.findViewById(R.id.skin_arrow).isSelected());
	}

	/**
	 * Collects the SchoolBean names in adapter order, formatted by List.toString as [a, b, c] so
	 * one assertion checks both content and order.
	 */
	static String names(android.widget.ListAdapter adapter) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((com.obbelix.tutor.model.SchoolBean) adapter.getItem(i)).getName());
		}
		return names.toString();
	}

	/** Taps the profile row and opens the screen it starts. */
	static <T extends Activity> T open(int row, Class<T> screen) {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(row).performClick();
		// Fails unless the row started the expected screen, then builds that screen from the same
		// intent so its extras reach it.
		Intent started = shadowOf(profile).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	static void submitPassword(Activity edit, String old, String pw, String confirm) {
		((EditText) edit.findViewById(R.id.skin_password_edit_oldpassword_et)).setText(old);
		((EditText) edit.findViewById(R.id.skin_password_edit_newpassword_et)).setText(pw);
		((EditText) edit.findViewById(R.id.skin_password_edit_comfirm_newpassword_et)).setText(confirm);
		// Fills the old, new and confirm fields, then submits. Any check or request happens on
		// this click.
		edit.findViewById(R.id.skin_password_edit_submit_btn).performClick();
	}

	static String toast() {
		// Idles the main looper first so that a toast posted by pending work is shown. Returns the
		// text from the toast's custom layout, or null if no toast exists.
		ShadowLooper.idleMainLooper();
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(com.obbelix.util.R.id.toast_text)).getText().toString();
	}
}
