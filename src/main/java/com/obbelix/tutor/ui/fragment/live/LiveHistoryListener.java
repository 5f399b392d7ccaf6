/*
 * Reply listener for one history page request; it remembers which page it asked for, so the
 * fragment can replace the list or append to it.
 */
package com.obbelix.tutor.ui.fragment.live;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.LiveFeedList;
import com.obbelix.util.AppUtils;

/**
 * One page of the history from the server (500006).
 */
class LiveHistoryListener implements n.a<BBObject> {
	final LiveHistoryFragment fragment;
	final int page;

	LiveHistoryListener(LiveHistoryFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void a(BBObject response) {
		// Replies after the screen has gone are dropped.
		if (fragment.getActivity() == null) {
			return;
		}
		// Both loading indicators are stopped on every reply, because the same listener serves
		// pull-to-refresh and next-page loads.
		fragment.refreshView.onRefreshComplete();
		fragment.listView.loadNextPageComplete();
		if (response.isSuccess()) {
			// The cast requires the request to use LiveFeedList as its response class.
			fragment.showFeeds(page, ((LiveFeedList) response).getFeeds());
		} else {
			AppUtils.showToast(fragment.getActivity(), response.getMsg());
		}
	}

	@Override
	public void a(VolleyError error) {
		if (fragment.getActivity() == null) {
			return;
		}
		// A network error also stops both indicators and leaves the list and the page number
		// unchanged.
		fragment.refreshView.onRefreshComplete();
		fragment.listView.loadNextPageComplete();
		AppUtils.showToast(fragment.getActivity(), error.getMessage());
	}

	@Override
	public void a() {
	}
}
