/*
 * Robolectric tests of the rating screen. With no order extra, the screen finishes during setup
 * without loading anything into its web view. With an order, the title bar menu opens the
 * complaint screen once; after that screen returns OK, a second tap shows a dialog and starts
 * nothing.
 */
package com.obbelix.tutor.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.tutor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {

	@Test
	public void withoutAnOrderThePageClosesUnloaded() {
		// A rating URL is configured, so the null last-loaded URL below shows that the page
		// skipped loading, not that it had nothing to load.
		AppSettings.setLiveRatingUrl("http://127.0.0.1:1/files/rating.html");
		RatingActivity page = Robolectric.buildActivity(RatingActivity.class).setup().get();
		assertTrue(page.isFinishing());
		assertNull(shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());
	}

	@Test
	public void aComplaintIsTakenOnce() {
		// The order id given here is checked to travel on to the complaint screen's intent.
		Intent intent = new Intent().putExtra("order_id", "o1").putExtra("techer_uid", "9");
		RatingActivity page = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
		page.findViewById(R.id.skin_titlebar_menu).performClick();
		Intent complaint = shadowOf(page).getNextStartedActivity();
		assertEquals(ComplaintActivity.class.getName(), complaint.getComponent().getClassName());
		assertEquals("o1", complaint.getStringExtra("order_id"));

		// Returning RESULT_OK from the complaint screen is what the second tap depends on to
		// refuse a repeat.
		shadowOf(page).receiveResult(complaint, Activity.RESULT_OK, new Intent());
		page.findViewById(R.id.skin_titlebar_menu).performClick();
		assertEquals("不可重复投诉哟", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.skin_dialog_message)).getText().toString());
		// Null means the second tap started no further screen.
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
