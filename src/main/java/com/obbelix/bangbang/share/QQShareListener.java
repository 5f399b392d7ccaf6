/*
 * Passes QQ SDK outcomes for QQShareActivity to the callback of its current ShareRequest. A cancel
 * goes to notifyResult, completion to notifyResultWithData with null data, and an error to
 * notifyError with the SDK message wrapped in a Throwable.
 */
package com.obbelix.bangbang.share;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareListener implements IUiListener {

	final QQShareActivity activity;

	QQShareListener(QQShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		if (activity.reqType != 5) {
			if (activity.currentShare.getCallback() != null) {
				activity.currentShare.getCallback().notifyResult(activity.currentShare.getChannel(), -1);
			}
		}
	}

	@Override
	public void onComplete(Object response) {
		if (activity.currentShare.getCallback() != null) {
			activity.currentShare.getCallback().notifyResultWithData(activity.currentShare.getChannel(), -1, null);
		}

		Log.e("IUiListener", "onComplete");
	}

	@Override
	public void onError(UiError e) {
		if (activity.currentShare.getCallback() != null) {
			// The wrapper's simple name is Throwable, so BottomShareDialog shows its default
			// failure text for every QQ SDK error.
			activity.currentShare.getCallback().notifyError(activity.currentShare.getChannel(), -1, new Throwable(e.errorMessage));
		}
	}
}
