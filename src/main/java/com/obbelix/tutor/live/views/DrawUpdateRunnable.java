/*
 * Stops the holder's loading view, draws its pending strokes, then invalidates last so the next
 * redraw shows the strokes just drawn.
 */
package com.obbelix.tutor.live.views;

class DrawUpdateRunnable implements Runnable {
	final ScreenDrawView.PenTrackHolder drawController;

	DrawUpdateRunnable(
			ScreenDrawView.PenTrackHolder holder) {
		drawController = holder;
	}

	public void run() {
		drawController.loadingView.stop(true);
		drawController.drawPendingStrokes();
		drawController.invalidate();
	}
}
