/*
 * Robolectric tests for the screen that shows a past live record. openRecord builds a
 * LiveFeedDetailResponse from JSON with four share entries and passes it in the "response_bean"
 * extra. The first test opens the share sheet from the title-bar menu, taps each grid cell in
 * turn, and checks that the ShareCache slot for that channel holds the matching entry. The second
 * test checks that the page becomes visible again after fullscreen video ends, even if fullscreen
 * was requested twice in a row.
 */
package com.obbelix.tutor.ui.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.bangbang.share.BottomShareDialog;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.bangbang.share.channel.ShareRequest;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.model.LiveFeedDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveFeedActivityShareTest {

	private static String entry(String name) {
		return "{\"title\":\"" + name + "\",\"content\":\"" + name + "的讲解\",\"imgUrl\":\"\",\"shareUrl\":\"http://share.example/" + name + "\"}";
	}

	/** The notes screen of a record with its four share entries. */
	private static LiveFeedActivity openRecord() {
		// Order 9 loads about:blank as its history page; shareList maps the qq, qzone, weixin and
		// friendCircle keys to their entries.
		LiveFeedDetailResponse detail = JsonHelper.getInstance().fromJsonString("{\"orderInfo\":{\"orderId\":\"9\","
				+ "\"liveHistoryUrl\":\"about:blank\",\"shareList\":{\"qq\":" + entry("qq") + ",\"qzone\":" + entry("qzone")
				+ ",\"weixin\":" + entry("weixin") + ",\"friendCircle\":" + entry("friendCircle") + "}}}",
				LiveFeedDetailResponse.class);
		return Robolectric.buildActivity(LiveFeedActivity.class, new Intent().putExtra("response_bean", detail)).setup().get();
	}

	@Test
	public void eachShareEntryOfTheRecordGoesToItsOwnChannel() throws Exception {
		LiveFeedActivity feed = openRecord();
		feed.findViewById(R.id.skin_titlebar_menu).performClick();
		BottomShareDialog sheet = (BottomShareDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) sheet.findViewById(R.id.skin_share_dialog_grid);

		String[] channels = {"QQ好友", "QQ空间", "微信好友", "微信朋友圈"};
		String[] entries = {"qq", "qzone", "weixin", "friendCircle"};
		for (int i = 0; i < 4; i++) {
			// Grid cell i must be labelled with channels[i], and tapping it must share entries[i].
			assertEquals(channels[i], ((TextView) grid.getAdapter().getView(i, null, grid)
					.findViewById(R.id.skin_share_dialog_item_title)).getText().toString());
			// This pauses in real time; it does not move the Robolectric looper clock.
			Thread.sleep(800);
			grid.performItemClick(null, i, i);
			// Cells 0 and 1 (the QQ channels) store their request in the primary slot; cells 2 and
			// 3 store theirs in the secondary slot.
			ShareRequest pending = i < 2 ? ShareCache.getInstance().getPrimary() : ShareCache.getInstance().getSecondary();
			assertEquals(entries[i], pending.getContent().getTitle());
			// Checks each field of the JSON entry against where the request holds it.
			assertEquals(entries[i] + "的讲解", pending.getContent().getShareUrl());
			assertEquals("http://share.example/" + entries[i], pending.getContent().getExtra());
		}
	}

	@Test
	public void leavingFullscreenAfterASecondVideoAskedForItShowsThePageAgain() throws Exception {
		LiveFeedActivity feed = openRecord();
		WebView page = (WebView) feed.findViewById(R.id.live_feed_his_webview);
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		// The second show arrives without a hide in between, and a single hide must still restore
		// the page.
		chrome.onShowCustomView(new View(feed), () -> { });
		chrome.onShowCustomView(new View(feed), () -> { });
		chrome.onHideCustomView();
		assertEquals(View.VISIBLE, page.getVisibility());
	}
}
