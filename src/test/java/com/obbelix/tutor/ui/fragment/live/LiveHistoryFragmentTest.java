/*
 * Exercises the live-session history screen. Sessions are seeded on the server through
 * LiveRoutes.addSession, LiveHistoryActivity is built, and its FlowExpandableListView rows are
 * read by view id to check month groups, subjects, status, deletion, paging and the photo zoom.
 * One test first runs a whole live session through LiveActivity against a local ControlServer and
 * a fake recorder. The history controller is kept in a field so that close tears down whichever
 * screen a test opened last.
 */
package com.obbelix.tutor.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obbelix.backend.BackendServer;
import com.obbelix.backend.ControlServer;
import com.obbelix.backend.LiveRoutes;
import com.obbelix.bangbang.common.ActivityParamStore;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.model.LiveControlConfig;
import com.obbelix.bangbang.share.BottomShareDialog;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.FlowExpandableListView;
import com.obbelix.live.LiveManager;
import com.obbelix.tutor.live.model.LiveFeedDetailResponse;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;
import com.obbelix.tutor.live.activity.LiveActivity;
import com.obbelix.tutor.live.activity.RatingActivity;
import com.obbelix.tutor.ui.activity.live.LiveFeedActivity;
import com.obbelix.tutor.ui.activity.live.LiveHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveHistoryFragmentTest {
	BackendServer server;
	String phone;
	Application app;
	/**
	 * Reassigned each time a test opens the history screen, and paused, stopped and destroyed by
	 * close after the test.
	 */
	ActivityController<LiveHistoryActivity> history;

	@Before
	public void signIn() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		phone = TestBackend.signIn();
	}

	@After
	public void close() {
		if (history != null) {
			history.pause().stop().destroy();
		}
	}

	/** The history screen, once its list shows the given number of sessions. */
	private FlowExpandableListView openHistory(int sessions) throws Exception {
		history = Robolectric.buildActivity(LiveHistoryActivity.class).setup();
		FlowExpandableListView list = (FlowExpandableListView) history.get().findViewById(android.R.id.list);
		// Waits until exactly that many session rows are laid out. Only the children currently on
		// screen are counted.
		TestBackend.idleUntil(() -> rows(list, R.id.rl_history_item).size() == sessions);
		return list;
	}

	/** The views of the list's rows with that id, top to bottom. */
	private static List<View> rows(ViewGroup list, int id) {
		List<View> found = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Group headers and session rows share the list, so children without the id are
			// skipped. findViewById also matches the child itself.
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) {
				found.add(v);
			}
		}
		return found;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void aFinishedSessionShowsUnderThisMonthAboveAnOlderMonth() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Dated 62 days back, which always lands in an earlier month than today.
		LiveRoutes.addSession(phone, "old-" + phone, now - 62L * 86400, "10");
		// a text question in English runs to its end
		ControlServer control = new ControlServer();
		AppSettings.saveLiveControlConfig(JsonHelper.getInstance().fromJsonString(
				"{\"hosts\":[{\"ip\":\"127.0.0.1\",\"port\":" + control.getPort() + "}]}", LiveControlConfig.class));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Every recorder read fills the buffer with the byte 40 and reports it full, so
				// the session gets constant non-zero samples.
				java.util.Arrays.fill(data, offset, offset + size, (byte) 40);
				return size;
			}
		});
		// Put into ActivityParamStore before the activity is built so that LiveActivity finds
		// them: a balance and available balance of 600, of type 3.
		java.util.Map<String, Object> balance = ActivityParamStore.getParams(LiveActivity.class);
		balance.put("balance", 600);
		balance.put("available_balance", 600);
		balance.put("balance_type", 3);
		ActivityController<LiveActivity> live = Robolectric.buildActivity(LiveActivity.class, new Intent(app, LiveActivity.class)
				.putExtra("src", 2).putExtra("subject", "2").putExtra("answer_id", "a7")).setup();
		// The session counts as over once the rating screen starts. Each intent checked along the
		// way is removed from the queue.
		TestBackend.idleUntil(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && RatingActivity.class.getName().equals(next.getComponent().getClassName());
		});
		// Releases the live activity, the LiveManager instance if one exists, the control server
		// and the fake recorder, so later tests don't inherit them.
		live.destroy();
		if (LiveManager.getInstance() != null) {
			LiveManager.getInstance().destroy();
		}
		control.close();
		ShadowAudioRecord.clearSource();

		// its drawn pages reach the server after the rating page opens: pulled again until it is listed
		history = Robolectric.buildActivity(LiveHistoryActivity.class).setup();
		FlowExpandableListView list = (FlowExpandableListView) history.get().findViewById(android.R.id.list);
		LiveHistoryFragment fragment = (LiveHistoryFragment) history.get().getSupportFragmentManager().findFragmentById(R.id.container);
		// Each pass starts a pull-to-refresh if none is running, until both the new session and
		// the seeded old one are listed.
		TestBackend.idleUntil(() -> {
			if (!fragment.refreshView.isRefreshing()) {
				fragment.refreshView.setRefreshing();
			}
			return rows(list, R.id.rl_history_item).size() == 2;
		});
		List<View> months = rows(list, R.id.skin_feed_group_item_month);
		// Two month headers: the current month first, with its label asserted exactly, and the
		// older month below it with a different label.
		assertEquals(2, months.size());
		assertEquals("本月", text(months.get(0)));
		assertNotEquals("本月", text(months.get(1)));
		// Rows run newest first, so the English session just finished is row 0 and the seeded
		// older session is row 1.
		assertEquals("英语", text(rows(list, R.id.feed_item_subject_text).get(0)));
		assertEquals("答疑完成", text(rows(list, R.id.skin_feed_item_status_text).get(0)));
		assertEquals("数学", text(rows(list, R.id.feed_item_subject_text).get(1)));

		// and it opens on the notes of its drawn pages
		rows(list, R.id.rl_history_item).get(0).performClick();
		// The click starts the feed screen, which is built from that same intent.
		LiveFeedActivity feed = Robolectric.buildActivity(LiveFeedActivity.class, started(LiveFeedActivity.class)).setup().get();
		WebView notes = (WebView) feed.findViewById(R.id.live_feed_his_webview);
		TestBackend.idleUntil(() -> shadowOf(notes).getLastLoadedUrl() != null);
		// Fetches the notes page from its URL to check that it embeds an image from the server's
		// files path, where the drawn pages were uploaded.
		String page = new String(new java.net.URL(shadowOf(notes).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		assertTrue(page.contains("<img src=\"" + server.base() + "files/"));
	}

	/** The last screen started of that class. */
	private Intent started(Class<?> screen) {
		// Returns the first queued intent for that class and drops the ones for other classes
		// ahead of it.
		Intent open = shadowOf(app).getNextStartedActivity();
		while (!screen.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(app).getNextStartedActivity();
		}
		return open;
	}

	@Test
	public void aTappedSessionOpensItsNotesWithShareAndRating() throws Exception {
		LiveRoutes.addSession(phone, "open-" + phone, System.currentTimeMillis() / 1000, "10");
		FlowExpandableListView list = openHistory(1);
		// Makes startActivity fail for screens the manifest does not declare, so the click must
		// start a declared activity.
		shadowOf(app).checkActivities(true);
		rows(list, R.id.rl_history_item).get(0).performClick();
		Intent open = started(LiveFeedActivity.class);
		assertEquals("open-" + phone, open.getStringExtra("fid"));

		LiveFeedActivity feed = Robolectric.buildActivity(LiveFeedActivity.class, open).setup().get();
		// The second title menu is shown once the feed detail has loaded, which makes it the point
		// to start tapping.
		TestBackend.idleUntil(() -> feed.findViewById(R.id.skin_titlebar_menu2).getVisibility() == View.VISIBLE);
		assertEquals("分享", text(feed.findViewById(R.id.skin_titlebar_menu)));
		assertEquals("评价", text(feed.findViewById(R.id.skin_titlebar_menu2)));
		feed.findViewById(R.id.skin_titlebar_menu).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BottomShareDialog && ShadowDialog.getLatestDialog().isShowing());
		feed.findViewById(R.id.skin_titlebar_menu2).performClick();
		// Rating is started for a result and receives the loaded feed detail as a serializable
		// extra, whose order id is checked.
		Intent rating = shadowOf(feed).getNextStartedActivityForResult().intent;
		assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
		assertEquals("open-" + phone, ((LiveFeedDetailResponse) rating.getSerializableExtra("param_feed_detail_bean_response"))
				.getOrderInfo().getOrderId());
	}

	@Test
	public void theSameMonthOfTheYearBeforeIsAGroupOfItsOwn() throws Exception {
		java.util.Calendar yearBefore = java.util.Calendar.getInstance();
		yearBefore.add(java.util.Calendar.YEAR, -1);
		// Dated exactly one year back: the same month number in another year, which has to form
		// its own group and not merge into this month.
		LiveRoutes.addSession(phone, "then-" + phone, yearBefore.getTimeInMillis() / 1000, "1");
		LiveRoutes.addSession(phone, "now-" + phone, System.currentTimeMillis() / 1000, "10");
		List<View> months = rows(openHistory(2), R.id.skin_feed_group_item_month);
		assertEquals(2, months.size());
		assertEquals("本月", text(months.get(0)));
	}

	@Test
	public void aDeletedSessionLeavesTheListAndTheServer() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Keep is 60 seconds older, so the session to drop is the newest and sits first.
		LiveRoutes.addSession(phone, "keep-" + phone, now - 60, "1");
		LiveRoutes.addSession(phone, "drop-" + phone, now, "10");
		FlowExpandableListView list = openHistory(2);
		// The first delete control belongs to the newest session, the one to drop.
		rows(list, R.id.tv_history_item_delete).get(0).performClick();
		TestBackend.idleUntil(() -> rows(list, R.id.rl_history_item).size() == 1);
		assertEquals("语文", text(rows(list, R.id.feed_item_subject_text).get(0)));

		// Destroys the screen before reopening it, so the reopened list comes from the server and
		// shows that the deletion reached it.
		history.pause().stop().destroy();
		assertEquals("语文", text(rows(openHistory(1), R.id.feed_item_subject_text).get(0)));
	}

	@Test
	public void theNextPageComesWhenTheListStopsAtItsEnd() throws Exception {
		FlowExpandableListView list = firstPageOf(12);
		stopAtTheEnd(list);
		// All twelve arrive once the second page of two is appended to the first ten.
		TestBackend.idleUntil(() -> sessions(list) == 12);
	}

	@Test
	public void aNextPageThatCameBackEmptyIsAskedForAgainAtTheNextStop() throws Exception {
		FlowExpandableListView list = firstPageOf(10);
		// Counts the adapter's change notifications. The first one after the stop marks the reply
		// to the page request, which is empty because exactly 10 sessions exist.
		int[] replies = {0};
		list.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replies[0]++;
			}
		});
		stopAtTheEnd(list);
		TestBackend.idleUntil(() -> replies[0] > 0);

		// An eleventh session, added after the empty reply, must still be fetched by the next stop
		// at the end.
		LiveRoutes.addSession(phone, "s10-" + phone, System.currentTimeMillis() / 1000, "10");
		stopAtTheEnd(list);
		TestBackend.idleUntil(() -> sessions(list) == 11);
	}

	/** The history screen of that many sessions, once its first page (10) shows. */
	private FlowExpandableListView firstPageOf(int count) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < count; i++) {
			// Times of now-12+i place every session in the last 12 seconds in creation order, with
			// the last one newest, for counts up to 12.
			LiveRoutes.addSession(phone, "s" + i + "-" + phone, now - 12 + i, "10");
		}
		history = Robolectric.buildActivity(LiveHistoryActivity.class).setup();
		FlowExpandableListView list = (FlowExpandableListView) history.get().findViewById(android.R.id.list);
		// The first page holds 10 sessions, so any further ones need a scroll to the end.
		TestBackend.idleUntil(() -> sessions(list) == 10);
		return list;
	}

	private static void stopAtTheEnd(FlowExpandableListView list) {
		// Selects the last position and idles so the list lays it out. It then reports an idle
		// scroll state directly, as the list would when a scroll stops at its end.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static int sessions(FlowExpandableListView list) {
		// Counts sessions through the adapter and not through visible rows, so sessions off screen
		// are counted too.
		int n = 0;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			n += list.getExpandableListAdapter().getChildrenCount(g);
		}
		return n;
	}

	@Test
	public void aSessionsPhotoZoomsToTheFullScreen() throws Exception {
		// Writes the bytes decoded from the embedded Base64 string as the question photo the
		// server serves.
		java.nio.file.Files.write(new java.io.File(server.dataDir, "files/question.png").toPath(),
				java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		long now = System.currentTimeMillis() / 1000;
		// The photo session carries an empty value where the other sessions pass a number, plus
		// the photo's URL, and is 60 seconds older than the text session.
		LiveRoutes.addSession(phone, "photo-" + phone, now - 60, "", server.base() + "files/question.png");
		LiveRoutes.addSession(phone, "text-" + phone, now, "2");
		FlowExpandableListView list = openHistory(2);
		// the row shows the photo fetched at its thumbnail size
		TestBackend.idleUntil(() -> ImageManager.getInstance(app)
				.getBitmapFromCache(server.base() + "files/question.png?w=100&h=100") != null);
		View zoom = history.get().findViewById(R.id.feed_list_image_detail);
		// a text question's session has no photo to zoom
		rows(list, R.id.skin_feed_item_img).get(0).performClick();
		// Row 0 is the newer text session, so its click leaves the zoom view hidden.
		assertEquals(View.GONE, zoom.getVisibility());
		rows(list, R.id.skin_feed_item_img).get(1).performClick();
		// Row 1 is the photo session, so its click shows the zoom view.
		assertEquals(View.VISIBLE, zoom.getVisibility());
		// back closes the photo before the screen
		history.get().onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
		// Back goes straight to onKeyUp with a null event. The zoom closes, and the screen does
		// not finish.
		assertEquals(View.GONE, zoom.getVisibility());
		assertFalse(history.get().isFinishing());
	}
}
