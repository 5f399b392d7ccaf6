/*
 * Checks that a DataContainerView inflated from the activity_comm_web layout switches its current
 * child between the retry, empty and data views, and that a click on the retry view reaches the
 * listener set beforehand.
 */
package com.obbelix.bangbang.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.obbelix.tutor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataContainerViewTest {

	@Test
	public void retryAndEmptyEachShowTheirOwnViewAndRetryTapsReachTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_comm_web);
		DataContainerView container = (DataContainerView) activity.findViewById(R.id.data_container_comm_web);
		List<String> taps = new ArrayList<>();
		// The listener is set before showRetryView, and each call adds one entry to taps, so the
		// string "[retry]" proves the click arrived exactly once.
		container.setOnRetryViewClickListener(v -> taps.add("retry"));

		container.showRetryView();
		// Each check looks up a child id inside getCurrentView, so it proves which view is
		// showing, not just that the id exists somewhere in the layout.
		assertNotNull(container.getCurrentView().findViewById(R.id.load_fail_view));
		container.getRetryView().performClick();
		assertEquals("[retry]", taps.toString());

		container.showEmptyView();
		assertNotNull(container.getCurrentView().findViewById(R.id.textViewNoResult));

		container.showDataView();
		assertNotNull(container.getCurrentView().findViewById(R.id.comm_webview));
	}
}
