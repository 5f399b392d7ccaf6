/*
 * Robolectric tests of the message list. Every screen reads from the LiveMessageManager singleton.
 * setUp empties that store and adds one message with pushId 5 and two with pushId 3, so each test
 * starts from the same three rows. The list helper forces a measure and layout so the ListView
 * creates row views that the tests can inspect and click. The tests cover the unread dot and
 * opening the linked page, folding a notice, and deleting by long press and by clear-all through
 * the confirm dialog.
 */
package com.obbelix.tutor.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.backend.MessageRoutes;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.live.push.Message;
import com.obbelix.tutor.manager.LiveMessageManager;
import com.obbelix.tutor.ui.activity.TitleWebViewShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest {

	/**
	 * Set by setUp from TestBackend.start, and used to serve the activity page and to check its
	 * URL.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		LiveMessageManager store = LiveMessageManager.getInstance();
		// The store is a singleton that outlives each test. The loop deletes the first entry by
		// its notice id until none are left.
		while (!store.getMessages().isEmpty()) {
			store.deleteMessage(store.getMessages().get(0).getNoticeId());
		}
		// The tests expect this pushId 5 entry to show as row 0, with its red dot visible while
		// unread.
		store.addMessage(message(5, "a1", "春季活动"));
		store.addMessage(message(3, "n1", "第一条通知"));
		store.addMessage(message(3, "n2", "第二条通知"));
	}

	private static Message message(int pushId, String id, String content) {
		// Messages go through the app's own JSON helper, so they are built exactly as a parsed
		// push would be. The fixed createTime keeps every row's time the same across runs.
		return JsonHelper.getInstance().fromJsonString("{\"pushId\":" + pushId + ",\"noticeId\":\"" + id
				+ "\",\"title\":\"通知\",\"content\":\"" + content + "\",\"createTime\":1700000000}", Message.class);
	}

	/**
	 * A ListView has no child rows until it is laid out. This helper measures it exactly at 720 by
	 * 1280 and lays it out, so getChildAt returns real rows. It is called again after each change
	 * so the rows are rebuilt.
	 */
	private static ListView list(MessageMainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_message_main);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list;
	}

	@Test
	public void unreadActivityShowsItsDotAndOpensTheActivityPageOnce() throws Exception {
		// The backend will answer the activity-list request with this HTML.
		MessageRoutes.putActiveList(server, "<html><body>活动</body></html>");
		MessageMainActivity activity = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		ListView list = list(activity);
		// The adapter holds one row for each message added in setUp.
		assertEquals(3, list.getAdapter().getCount());
		View row0 = list.getChildAt(0);
		assertEquals(View.VISIBLE, row0.findViewById(R.id.iv_main_notify_red_point).getVisibility());
		assertEquals("春季活动", ((TextView) row0.findViewById(R.id.tv_message_item_content_summary)).getText());

		list.performItemClick(row0, 0, 0);
		// peek leaves the intent in the queue, so the get on the next line can still take it.
		TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TitleWebViewShowActivity.class.getName(), page.getComponent().getClassName());
		// The page URL points at the test backend, which shows that the link came from the
		// server's reply.
		assertTrue(page.getStringExtra("url").startsWith(server.base()));
		// The list is laid out again so that row 0 reflects the read state. Opening the page hides
		// the dot.
		assertEquals(View.GONE, list(activity).getChildAt(0).findViewById(R.id.iv_main_notify_red_point).getVisibility());
		// The store entry at index 2 is the one the test expects to hold the opened activity, now
		// marked read.
		assertTrue(LiveMessageManager.getInstance().getMessages().get(2).isRead());
	}

	@Test
	public void aNoticeFoldsAndUnfoldsOnTap() {
		MessageMainActivity activity = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		// Row 1 is a notice, and only notices have the fold toggle exercised here.
		View row = list(activity).getChildAt(1);
		View whole = row.findViewById(R.id.tv_message_item_content_whole);
		row.findViewById(R.id.vw_message_fold_unfold).performClick();
		assertEquals(View.VISIBLE, whole.getVisibility());
		row.findViewById(R.id.vw_message_fold_unfold).performClick();
		assertEquals(View.GONE, whole.getVisibility());
	}

	@Test
	public void aLongPressDeletesThatNoticeAndClearAllEmptiesTheNotices() {
		// A fourth message is added so that a row 3 exists to long-press.
		LiveMessageManager.getInstance().addMessage(message(3, "n3", "第三条通知"));
		ActivityController<MessageMainActivity> controller = Robolectric.buildActivity(MessageMainActivity.class).setup();
		MessageMainActivity activity = controller.get();
		list(activity).getChildAt(3).findViewById(R.id.vw_message_fold_unfold).performLongClick();
		confirm();
		// The long-pressed notice is gone, so the count drops from 4 to 3, and the notice that was
		// at row 2 is still there.
		assertEquals(3, list(activity).getAdapter().getCount());
		assertEquals("第二条通知", ((TextView) list(activity).getChildAt(2)
				.findViewById(R.id.tv_message_item_content_summary)).getText());

		View menu = activity.findViewById(com.obbelix.tutor.R.id.skin_obbelix_titlebar);
		assertEquals(View.VISIBLE, ((com.obbelix.bangbang.views.ObbelixTitleBarView) menu).getMenuView().getVisibility());
		((com.obbelix.bangbang.views.ObbelixTitleBarView) menu).getMenuView().performClick();
		confirm();
		// Clear-all removes the notices and keeps the activity message, leaving 1 row, and it
		// hides the menu button.
		assertEquals(1, list(activity).getAdapter().getCount());
		assertEquals(View.GONE, ((com.obbelix.bangbang.views.ObbelixTitleBarView) menu).getMenuView().getVisibility());
		assertEquals(1, LiveMessageManager.getInstance().getMessages().size());
	}

	/**
	 * Clicks the right-hand button of the latest dialog. It then idles the main looper so that
	 * work posted by the click finishes before the test reads the list.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(com.obbelix.tutor.R.id.skin_dialog_right_btn).performClick();
		ShadowLooper.idleMainLooper();
	}
}
