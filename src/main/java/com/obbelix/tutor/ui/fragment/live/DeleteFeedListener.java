/*
 * Handles the delete reply for one session id. A successful reply removes that id from the
 * fragment's list, a failure reply or a network error shows a toast, and nothing happens once the
 * fragment has no activity.
 */
package com.obbelix.tutor.ui.fragment.live;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.util.AppUtils;

/**
 * The server's answer to deleting a session (500007): a deleted one leaves the list.
 */
class DeleteFeedListener implements n.a<BBObject> {
	final LiveHistoryFragment fragment;
	/**
	 * The id sent with the delete request, matched against each feed's getFid.
	 */
	final String fid;

	DeleteFeedListener(LiveHistoryFragment fragment, String fid) {
		this.fragment = fragment;
		this.fid = fid;
	}

	@Override
	public void a(BBObject response) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (response.isSuccess()) {
			fragment.removeFeed(fid);
		} else {
			AppUtils.showToast(fragment.getActivity(), response.getMsg());
		}
	}

	@Override
	public void a(VolleyError error) {
		if (fragment.getActivity() != null) {
			AppUtils.showToast(fragment.getActivity(), error.getMessage());
		}
	}

	@Override
	public void a() {
	}
}
