/*
 * Robolectric tests for what MainActivity's tutor button does with each live-config answer from
 * the test backend. LiveRoutes holds static per-phone state (closed, bans, warnings and an intro
 * page) that decides the answer. Each case sets its entry before tapping and removes it
 * afterwards, because that state outlives the test. tapTutor waits for the resulting dialog, and
 * started drains the application's queue of started activities to find the screen a step opened.
 * The @After method deletes the intro page so later tests are not sent to the introduction.
 */
package com.obbelix.tutor.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbelix.backend.LiveRoutes;
import com.obbelix.bangbang.model.LiveConfigBean;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.ui.activity.MainActivity;
import com.obbelix.tutor.ui.activity.pay.PayMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LiveConfigActivityTest {

	@After
	public void dropIntro() {
		// Without this, the intro file written by putIntro would remain and change what other
		// tests see on their first question.
		new File(TestBackend.server.dataDir, "files/live-intro.html").delete();
	}

	/** The dialog the tutor button brings up once the live config has come. */
	private static Dialog tapTutor(MainActivity main) throws Exception {
		// getLatestDialog keeps returning the previous dialog until a new one appears, so the wait
		// compares against this reference.
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.iv_main_tutor).performClick();
		// past the loading dialog of the request
		TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ObbelixDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The next started screen of the class, or null. */
	private static Intent started(Class<?> screen) {
		// Removes each intent it reads from the queue, so intents for other screens are dropped
		// and later calls will not see them.
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void eachAnswerOfTheServiceShowsItsDialog() throws Exception {
		TestBackend.start();
		String phone = TestBackend.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// the city is not open yet: asking for it is acknowledged
		LiveRoutes.closed.add(phone);
		Dialog dialog = tapTutor(main);
		assertEquals("当前城市暂未开放", text(dialog, R.id.skin_dialog_title));
		dialog.findViewById(R.id.skin_dialog_right_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("收到！申请数多的城市我们会先开放~", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toast_text)).getText().toString());
		LiveRoutes.closed.remove(phone);

		// banned: the server's words, and its one button only closes them
		LiveRoutes.bans.put(phone, "暂停答疑|你的账号暂时不能提问|知道了");
		dialog = tapTutor(main);
		assertEquals("你的账号暂时不能提问", text(dialog, R.id.skin_dialog_message));
		dialog.findViewById(R.id.skin_dialog_right_btn).performClick();
		Dialog ban = dialog;
		// Waits until the ban dialog is gone, then confirms that its button did not go on to the
		// payment screen.
		TestBackend.idleUntil(() -> !ban.isShowing());
		assertNull(started(PayMainActivity.class));
		LiveRoutes.bans.remove(phone);

		// a warning: going on is as if there were none (no lesson time bought: the goods)
		LiveRoutes.warnings.put(phone, "提示|现在老师较少，可能要多等一会|算了|继续");
		dialog = tapTutor(main);
		assertEquals("继续", text(dialog, R.id.skin_dialog_right_btn));
		dialog.findViewById(R.id.skin_dialog_right_btn).performClick();
		// The right button of a warning carries on, so the payment screen opens.
		assertTrue(started(PayMainActivity.class) != null);
	}

	@Test
	public void firstQuestionShowsTheIntroductionFirst() throws Exception {
		TestBackend.start();
		String phone = TestBackend.signIn();
		LiveRoutes.putIntro(TestBackend.server, "<html><body><a href=\"obbelix://live\">开始提问</a></body></html>");
		LiveRoutes.warnings.put(phone, "提示|现在老师较少，可能要多等一会|算了|继续");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.iv_main_tutor).performClick();
		// peek does not consume the intent, so started can still find it on the next line.
		TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = started(LiveIntroduceActivity.class);
		LiveIntroduceActivity intro = Robolectric.buildActivity(LiveIntroduceActivity.class, intent).setup().get();
		WebView page = (WebView) intro.findViewById(R.id.live_feed_his_webview);
		// The live_config extra carries the config the screen uses; its first-order URL must point
		// at the page putIntro stored.
		String introUrl = ((LiveConfigBean) intent.getSerializableExtra("live_config")).getFirstOrderUrl();
		assertTrue(introUrl.endsWith("/files/live-intro.html"));
		assertEquals(introUrl, shadowOf(page).getLastLoadedUrl());

		// the page's start link: the warning first, then on to the question (no lesson time bought: the goods)
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obbelix://live");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("现在老师较少，可能要多等一会", text(dialog, R.id.skin_dialog_message));
		dialog.findViewById(R.id.skin_dialog_right_btn).performClick();
		// Going on from the warning closes the intro screen as well as opening the payment screen.
		assertTrue(intro.isFinishing());
		assertTrue(started(PayMainActivity.class) != null);
	}
}
