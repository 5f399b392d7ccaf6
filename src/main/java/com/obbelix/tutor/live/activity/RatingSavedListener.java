/*
 * Receives a URL through UrlCallback, shows it in an ActiveDialog over RatingActivity, then
 * reports the "rating" ad as shown to AdConfigManager.
 */
package com.obbelix.tutor.live.activity;

import com.obbelix.tutor.common.AdConfigManager;
import com.obbelix.tutor.common.UrlCallback;
import com.obbelix.tutor.ui.views.ActiveDialog;

class RatingSavedListener implements UrlCallback {

	final RatingActivity activity;

	RatingSavedListener(RatingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onUrl(String url) {
		new ActiveDialog(activity, url).show();
		AdConfigManager.getInstance(activity).reportAdShown("rating");
	}

}
