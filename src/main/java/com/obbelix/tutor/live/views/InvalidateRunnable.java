/*
 * Drains the view's pen queue, then schedules a redraw with postInvalidate, which may be called
 * from any thread.
 */
package com.obbelix.tutor.live.views;

class InvalidateRunnable implements Runnable {
	final ScreenDrawView view;

	InvalidateRunnable(ScreenDrawView view) {
		this.view = view;
	}

	public void run() {
		// 渲染pen对象队列
		view.drainPenQueue();
		view.postInvalidate();
	}
}
