/*
 * Handler on the given looper for an ImageTouchView: message 10003, which ImageLoadListener sends
 * on an error, hides the overlay and shows the load-failed state, and every other code is ignored.
 */
package com.obbelix.bangbang.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ImageTouchHandler extends Handler {
	final ImageTouchView view;

	ImageTouchHandler(ImageTouchView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10003:
			view.showOverlay(false);
			view.showLoadFailed();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
