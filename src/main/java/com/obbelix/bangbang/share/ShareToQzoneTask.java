/*
 * Posted by QQShareActivity; it calls tencent.shareToQzone with the prepared Bundle and the
 * activity's listener, and skips the call if tencent is null.
 */
package com.obbelix.bangbang.share;

import android.os.Bundle;

class ShareToQzoneTask implements Runnable {

	final QQShareActivity activity;
	final Bundle bundle;

	ShareToQzoneTask(QQShareActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		if (activity.tencent != null) {
			activity.tencent.shareToQzone(activity, bundle, activity.uiListener);
		}
	}
}
