/*
 * Handles the feed-detail request started by RatingActivity.requestFeedDetail and shows the
 * activity's loading indicator while it runs. A non-null response is stored in
 * activity.feedDetail. LiveFeedActivity opens only when the order info lists at least one teacher
 * image; otherwise, and on a null response, a not-ready toast appears.
 */
package com.obbelix.tutor.live.activity;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.R;
import com.obbelix.tutor.live.model.LiveFeedDetailResponse;
import com.obbelix.util.AppUtils;

import java.util.List;

class FeedDetailListener implements n.a<BBObject> {
	
	final RatingActivity activity;
	
	FeedDetailListener(RatingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a(BBObject response) {
		activity.dismissLoading();

		if (response != null) {
			// The response is stored even when it has no images. Once feedDetail is non-null,
			// setBottomVisibility keeps RatingActivity's bottom bar hidden.
			activity.feedDetail = (LiveFeedDetailResponse) response;
			List<String> imageList = (activity.feedDetail.getOrderInfo() != null) ? activity.feedDetail
					.getOrderInfo().getTeacherImgList() : null;
			if ((imageList != null) && (imageList.size() > 0)) {
				activity.openFeedActivity();
			} else {
				AppUtils.showToast(activity.getApplicationContext(), activity
						.getString(R.string.rating_note_not_ready));
			}
		} else {
			AppUtils.showToast(activity.getApplicationContext(), activity
					.getString(R.string.rating_note_not_ready));
		}
	}

	@Override
	public void a(VolleyError volleyError) {
		activity.dismissLoading();
		AppUtils.showToast(activity.getApplicationContext(), volleyError.getMessage());
	}

	@Override
	public void a() {
		activity.showLoading();
	}
}
