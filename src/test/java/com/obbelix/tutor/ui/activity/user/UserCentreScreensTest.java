/*
 * Robolectric tests of the screens the user profile opens: school and grade, adding a school,
 * address, phone binding and feedback. They reuse UserProfileActivityTest's sign-in and its static
 * open, phone, server and toast helpers. Each test clicks a profile row and uses started() to find
 * the intent for the expected screen. It builds that screen with the intent, drives it, and hands
 * its result back with receiveResult, because Robolectric does not deliver results itself.
 * loaded() answers the city picker the school screen asks for, so its school list loads for a
 * Beijing district.
 */
package com.obbelix.tutor.ui.activity.user;

import static com.obbelix.tutor.ui.activity.user.UserProfileActivityTest.open;
import static com.obbelix.tutor.ui.activity.user.UserProfileActivityTest.phone;
import static com.obbelix.tutor.ui.activity.user.UserProfileActivityTest.server;
import static com.obbelix.tutor.ui.activity.user.UserProfileActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.bangbang.common.UserSession;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.SchoolEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The screens the profile opens, each run from its row and its result read back on the profile. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreScreensTest {

	@Before
	public void signIn() throws Exception {
		// The profile test's signIn is an instance method, so it is run on a fresh instance.
		new UserProfileActivityTest().signIn();
	}

	@Test
	public void schoolAndGradeChosenAreSavedAndShownBack() throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_item_school_layout).performClick();
		Intent schoolIntent = started(SchoolActivity.class);
		SchoolActivity school = loaded(Robolectric.buildActivity(SchoolActivity.class, schoolIntent).setup().get());
		// getView builds the adapter row at position 1. Clicking its content view picks that
		// school, and idling runs the work the click posts.
		school.schoolListView.getAdapter().getView(1, null, school.schoolListView).findViewById(R.id.skin_content).performClick();
		ShadowLooper.idleMainLooper();
		Intent gradeIntent = started(GradeActivity.class);
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, gradeIntent).setup().get();
		ListView grades = (ListView) grade.findViewById(R.id.lv_grade);
		// Positions map to grade numbers one higher: position 9 shows as 高一 and saves grade 10.
		grades.performItemClick(null, 9, 0);
		// Results are handed back innermost first. The school screen receives the grade before its
		// own result is read and passed to the profile.
		shadowOf(school).receiveResult(gradeIntent, shadowOf(grade).getResultCode(), shadowOf(grade).getResultIntent());
		shadowOf(profile).receiveResult(schoolIntent, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
		assertEquals("清华附中", text(profile, R.id.skin_userInfo_item_school_text));
		assertEquals("高一", text(profile, R.id.skin_userInfo_item_grade_text));

		// The session changes only after the server saves, so the wait also covers the server
		// write checked on the next line.
		TestBackend.idleUntil(() -> "清华附中".equals(UserSession.getRegistResponse().getSchool().getName()));
		assertEquals(10, server.account(phone).grade);
		// A newly opened profile reads the saved session, so the school shows again without any
		// result being passed.
		UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		assertEquals("清华附中", text(again, R.id.skin_userInfo_item_school_text));
	}

	@Test
	public void gradeIsPickedFromTheProfile() throws Exception {
		// The session is given a school with id 1001 and saved before the profile opens, so the
		// profile reads it on create.
		RegistResponse.DataEntity user = UserSession.getRegistResponse();
		user.setSchool(new SchoolEntity());
		user.getSchool().setId(1001);
		UserSession.saveRegistResponse(user);
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_item_grade_layout).performClick();
		Intent gradeIntent = started(GradeActivity.class);
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, gradeIntent).setup().get();
		((ListView) grade.findViewById(R.id.lv_grade)).performItemClick(null, 6, 0);
		shadowOf(profile).receiveResult(gradeIntent, shadowOf(grade).getResultCode(), shadowOf(grade).getResultIntent());
		assertEquals("初一", text(profile, R.id.skin_userInfo_item_grade_text));
		TestBackend.idleUntil(() -> server.account(phone).grade == 7);
	}

	@Test
	public void schoolListIsFilteredAsOneTypes() throws Exception {
		// open clicks the profile row and builds the screen that it starts.
		SchoolActivity school = loaded(open(R.id.skin_userInfo_item_school_layout, SchoolActivity.class));
		school.findViewById(R.id.skin_text_search_school).performClick();
		school.searchEdit.setText("附中");
		LinearLayout results = (LinearLayout) school.findViewById(R.id.search_result_layout);
		// the two schools found and the row offering the keyword search
		assertEquals(3, results.getChildCount());
		assertEquals("清华附中", ((TextView) results.getChildAt(0).findViewById(R.id.content)).getText().toString());
		school.searchEdit.setText("清华");
		// With 清华 only one school matches, so just that school and the keyword row remain.
		assertEquals(2, results.getChildCount());
		results.getChildAt(0).findViewById(R.id.content).performClick();
		// Clicking a found school starts the grade screen with that school's id, 1002 here.
		assertEquals(1002, started(GradeActivity.class).getIntExtra("school_id", 0));
	}

	@Test
	public void schoolMissingFromTheListIsAddedAndListed() throws Exception {
		// The 朝阳区 district is used for both the search and the later reload, so the added school
		// is looked for in the same list.
		SchoolActivity school = loaded(open(R.id.skin_userInfo_item_school_layout, SchoolActivity.class), "朝阳区");
		school.findViewById(R.id.skin_text_search_school).performClick();
		school.searchEdit.setText("实验");
		LinearLayout results = (LinearLayout) school.findViewById(R.id.search_result_layout);
		// The last child is the keyword search row, which leads to SearchSchoolActivity.
		results.getChildAt(results.getChildCount() - 1).findViewById(R.id.content).performClick();
		SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, started(SearchSchoolActivity.class)).setup().get();
		search.findViewById(R.id.skin_add_school_hint_layout).performClick();
		AddSchoolActivity add = Robolectric.buildActivity(AddSchoolActivity.class, started(AddSchoolActivity.class)).setup().get();
		((EditText) add.findViewById(R.id.skin_add_school_name_et)).setText("朝阳实验中学");
		add.findViewById(R.id.skin_add_school_submit_btn).performClick();
		TestBackend.idleUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("学校已提交", toast());

		// Reopening the same district fetches the list again, and it now includes the submitted
		// school.
		SchoolActivity again = loaded(open(R.id.skin_userInfo_item_school_layout, SchoolActivity.class), "朝阳区");
		assertTrue(UserProfileActivityTest.names(again.schoolListView.getAdapter()).contains("朝阳实验中学"));
	}

	@Test
	public void addressIsSavedAndOfferedAgain() throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_item_address_layout).performClick();
		Intent addressIntent = started(AddressActivity.class);
		AddressActivity address = Robolectric.buildActivity(AddressActivity.class, addressIntent).setup().get();
		((EditText) address.findViewById(R.id.skin_address_name_et)).setText("王小明");
		((EditText) address.findViewById(R.id.skin_address_phone_et)).setText("13900001111");
		((EditText) address.findViewById(R.id.skin_address_detail_et)).setText("北京市海淀区中关村大街1号");
		address.findViewById(R.id.skin_address_submit_btn).performClick();
		TestBackend.idleUntil(address::isFinishing);
		shadowOf(profile).receiveResult(addressIntent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());

		// A newly opened address screen is filled from the saved address.
		AddressActivity again = open(R.id.skin_userInfo_item_address_layout, AddressActivity.class);
		assertEquals("北京市海淀区中关村大街1号", text(again, R.id.skin_address_detail_et));
		assertEquals("王小明", server.account(phone).userAddress.get("name"));
	}

	@Test
	public void phoneIsBoundWithTheCodeSentToIt() throws Exception {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		profile.findViewById(R.id.skin_userInfo_item_bindphone_layout).performClick();
		Intent bindIntent = started(BindPhoneActivity.class);
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
		// The number keeps everything after the first three digits and replaces them with 139, so
		// 13812345678 becomes 13912345678.
		String newPhone = "139" + phone.substring(3);
		((EditText) bind.findViewById(R.id.skin_bindphone_phone_et)).setText(newPhone);
		bind.findViewById(R.id.skin_bindphone_code_btn).performClick();
		TestBackend.idleUntil(() -> server.smsCodes.containsKey(newPhone));
		((EditText) bind.findViewById(R.id.skin_bindphone_code_et)).setText("0000".equals(server.smsCodes.get(newPhone)) ? "0001" : "0000");
		bind.findViewById(R.id.skin_bindphone_submit_btn).performClick();
		TestBackend.idleUntil(() -> "验证码错误".equals(toast()));

		((EditText) bind.findViewById(R.id.skin_bindphone_code_et)).setText(server.smsCodes.get(newPhone));
		bind.findViewById(R.id.skin_bindphone_submit_btn).performClick();
		TestBackend.idleUntil(bind::isFinishing);
		shadowOf(profile).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals(newPhone, text(profile, R.id.skin_userInfo_item_bindphone_text));
		// The server account can now be found under the new number.
		assertEquals(newPhone, server.account(newPhone).phone);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		FeedbackActivity feedback = open(R.id.skin_userInfo_item_feedback_layout, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.skin_feedback_content_et)).setText("老师讲得很清楚");
		feedback.findViewById(R.id.skin_feedback_submit_btn).performClick();
		TestBackend.idleUntil(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		// The server appends feedback to feedback.txt in its data directory as the phone, a tab,
		// and the text.
		String kept = new String(Files.readAllBytes(new File(server.dataDir, "feedback.txt").toPath()), "UTF-8");
		assertTrue(kept.contains(phone + "\t老师讲得很清楚"));
	}

	/**
	 * Uses 海淀区 when a test needs no particular district.
	 */
	static SchoolActivity loaded(SchoolActivity school) throws Exception {
		return loaded(school, "海淀区");
	}

	/** The school list of a Beijing district, the area picked when the screen asks for it. */
	static SchoolActivity loaded(SchoolActivity school, String district) throws Exception {
		// The school screen asks for a city when it is created. That request is found and answered
		// with Beijing and the given district.
		shadowOf(school).receiveResult(started(CityActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("province", "北京").putExtra("city", "北京").putExtra("area", district));
		// The adapter is set only after the school list for the area arrives.
		TestBackend.idleUntil(() -> school.schoolListView.getAdapter() != null);
		return school;
	}

	/** The next started screen of the class (others of the sandbox may have started screens before it). */
	static Intent started(Class<? extends Activity> screen) {
		// Intents for other screens are removed and skipped. If the queue runs out, next is null
		// and the assertion fails with the screen's name.
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
		assertTrue(screen.getSimpleName() + " started", next != null);
		return next;
	}

	/**
	 * Reads the shown text of a TextView or EditText on the given screen.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
