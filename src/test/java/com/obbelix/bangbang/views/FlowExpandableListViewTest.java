/*
 * Checks that FlowExpandableListView asks its listener for the next page when scrolling goes idle.
 * It asks only once until an onScroll call reports items, and then an idle state asks again.
 */
package com.obbelix.bangbang.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowExpandableListViewTest {

	@Test
	public void nextPageIsAskedForOnceUntilItArrives() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FlowExpandableListView list = new FlowExpandableListView(activity, null);
		List<String> loads = new ArrayList<>();
		list.setOnLoadNextPageListener(() -> loads.add("page"));

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second idle state straight after the first adds no request while the first page is
		// still outstanding, so the count stays at 1.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads.size());

		// An onScroll reporting 10 items re-arms the request, so the next idle state makes the
		// count 2.
		list.onScroll(list, 0, 0, 10);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads.size());
	}
}
