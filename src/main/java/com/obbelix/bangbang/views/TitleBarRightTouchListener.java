/*
 * Touch listener that passes touches on to the title bar's menu2View: up clears the pressed state
 * and performs its click, cancel only clears it, and any other action sets it pressed. Every event
 * is consumed.
 */
package com.obbelix.bangbang.views;

import android.view.MotionEvent;
import android.view.View;

class TitleBarRightTouchListener implements View.OnTouchListener {
	final ObbelixTitleBarView titleBar;

	TitleBarRightTouchListener(ObbelixTitleBarView titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			titleBar.menu2View.setPressed(false);
			titleBar.menu2View.performClick();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			titleBar.menu2View.setPressed(false);
		} else {
			titleBar.menu2View.setPressed(true);
		}
		return true;
	}
}
