/*
 * Checks that LoadMoreExpandableListView calls its load-more listener when a scroll reaches the
 * last item. It calls again only after loadMoreComplete, and never once setIsAllLoaded(true) is
 * set.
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
public class LoadMoreExpandableListViewTest {

	@Test
	public void scrollingToTheEndLoadsMoreOnceUntilCompleteAndNeverWhenAllLoaded() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadMoreExpandableListView list = new LoadMoreExpandableListView(activity, null);
		List<String> loads = new ArrayList<>();
		list.setOnLoadMoreListener(() -> loads.add("more"));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);

		// First visible 1 plus 9 visible makes 10, which is the total, so the last item is on
		// screen. The next call (2 + 8 = 10) is also at the end but adds no load while the first
		// is pending.
		list.onScroll(list, 1, 9, 10);
		list.onScroll(list, 2, 8, 10);
		assertEquals(1, loads.size());

		list.loadMoreComplete();
		list.onScroll(list, 3, 7, 10);
		assertEquals(2, loads.size());

		list.loadMoreComplete();
		// With everything marked as loaded, reaching the end (4 + 6 = 10) leaves the count at 2,
		// even though the last load was completed.
		list.setIsAllLoaded(true);
		list.onScroll(list, 4, 6, 10);
		assertEquals(2, loads.size());
	}
}
