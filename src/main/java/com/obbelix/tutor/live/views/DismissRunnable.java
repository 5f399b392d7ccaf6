/*
 * Runs on the UI thread to dismiss the dialog held by a ClosePageBridge.
 */
package com.obbelix.tutor.live.views;

class DismissRunnable implements Runnable {
	final ObbelixWebViewDialog.ClosePageBridge bridge;

	DismissRunnable(
			ObbelixWebViewDialog.ClosePageBridge bridge) {
		this.bridge = bridge;
	}

	public void run() {
		bridge.dialog.dismiss();
	}
}
