/*
 * Drives ComplaintActivity from the complaint-configuration request. The no-argument callback
 * starts its loading view, and both result callbacks stop it. A successful BBObject is cast to
 * ConfigParam and passed to showComplaintItems. A failed response, a null response or a
 * VolleyError closes the activity, because the screen then has no items to show.
 */
package com.obbelix.tutor.live.activity;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.live.model.ConfigParam;
import com.obbelix.util.AppUtils;

class ComplaintConfigListener implements n.a<BBObject> {
	final ComplaintActivity activity;

	ComplaintConfigListener(ComplaintActivity context) {
		activity = context;
	}

	@Override
	public void a(BBObject response) {
		activity.loadingView.stop(true);

		if (response != null) {
			if (response.isSuccess()) {
				ConfigParam configParam = (ConfigParam) response;
				activity.showComplaintItems(configParam);
			} else {
				activity.finish();
			}
		} else {
			activity.finish();
		}
	}

	@Override
	public void a(VolleyError volleyError) {
		activity.loadingView.stop(true);
		AppUtils.showToast(activity.getApplicationContext(), volleyError.getMessage());
		activity.finish();
	}

	@Override
	public void a() {
		activity.loadingView.start();
	}
}
