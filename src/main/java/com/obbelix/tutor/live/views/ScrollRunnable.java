/*
 * Advances view.scroller one step and clamps its Y to the range 0 to getMaxScrollY, stopping the
 * scroller when it clamps. It then scrolls there and reposts itself every 10 ms until
 * computeScrollOffset reports the scroll finished.
 */
package com.obbelix.tutor.live.views;

import android.widget.Scroller;

class ScrollRunnable implements Runnable {
	final ScreenDrawView view;

	ScrollRunnable(ScreenDrawView view) {
		this.view = view;
	}

	public void run() {
		Scroller scroller = view.scroller;
		if (scroller.computeScrollOffset()) {
			int mScrollY = view.getMaxScrollY();
			Scroller mScroller = view.scroller;
			int y = mScroller.getCurrY();
			// Example: with max 500 and currY 520 the view scrolls to 500, the scroller is
			// force-finished and the scrollbars wake.
			boolean outOfRange = y < 0 || y > mScrollY;
			if (y < 0) {
				mScroller.forceFinished(true);
				y = 0;
			} else if (y > mScrollY) {
				mScroller.forceFinished(true);
				y = mScrollY;
			}
			view.scrollTo(0, y);
			if (outOfRange) {
				view.awakenScrollBars();
			}
			view.handler.postDelayed(this, 10);
		}
	}
}
