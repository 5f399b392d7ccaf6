/*
 * Posted by QQShareActivity; it calls tencent.shareToQQ with the prepared Bundle and the
 * activity's listener, and skips the call if tencent is null.
 */
package com.obbelix.bangbang.share;

import android.os.Bundle;

class ShareToQQTask implements Runnable {

	final QQShareActivity activity;
	final Bundle bundle;

	ShareToQQTask(QQShareActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		if (activity.tencent != null) {
			activity.tencent.shareToQQ(activity, bundle, activity.uiListener);
		}
	}
}
