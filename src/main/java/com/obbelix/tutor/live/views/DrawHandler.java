/*
 * Routes messages on the looper it is built with to the pen-track holder: what 1 calls loadBitmap,
 * what 2 calls evictBitmap, and any other value is ignored.
 */
package com.obbelix.tutor.live.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DrawHandler extends Handler {
	final ScreenDrawView.PenTrackHolder drawController;

	DrawHandler(ScreenDrawView.PenTrackHolder holder,
			Looper looper) {
		super(looper);
		drawController = holder;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			drawController.loadBitmap();
			break;
		case 2:
			drawController.evictBitmap();
			break;
		default:
			break;
		}
	}
}
