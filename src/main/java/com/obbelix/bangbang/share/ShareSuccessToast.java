/*
 * Main-thread step after a successful share: shows msg with the dialog's context, then cancels the
 * dialog, which clears the share cache.
 */
package com.obbelix.bangbang.share;

import com.obbelix.util.AppUtils;

class ShareSuccessToast implements Runnable {
	final BottomShareDialog dialog;
	final String msg;

	ShareSuccessToast(BottomShareDialog dialog, String msg) {
		this.dialog = dialog;
		this.msg = msg;
	}

	@Override
	public void run() {
		AppUtils.showToast(dialog.context, msg);
		dialog.cancel();
	}
}
