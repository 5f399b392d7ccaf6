/*
 * Main-thread step after a cancelled share: shows msg with the dialog's context, then cancels the
 * dialog, which clears the share cache.
 */
package com.obbelix.bangbang.share;

import com.obbelix.util.AppUtils;

class ShareCancelToast implements Runnable {
	final BottomShareDialog dialog;
	final String msg;

	ShareCancelToast(BottomShareDialog dialog, String msg) {
		this.dialog = dialog;
		this.msg = msg;
	}

	@Override
	public void run() {
		AppUtils.showToast(dialog.context, msg);
		dialog.cancel();
	}
}
