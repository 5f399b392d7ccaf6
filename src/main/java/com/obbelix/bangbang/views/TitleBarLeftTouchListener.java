package com.obbelix.bangbang.views;

import android.view.MotionEvent;
import android.view.View;

class TitleBarLeftTouchListener implements View.OnTouchListener {
	final ObbelixTitleBarView titleBar;

	TitleBarLeftTouchListener(ObbelixTitleBarView titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every action other than UP and CANCEL, moves included, keeps the menu pressed. Returning true
		// consumes the touch, so only menuView's click runs.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			titleBar.menuView.setPressed(false);
			titleBar.menuView.performClick();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			titleBar.menuView.setPressed(false);
		} else {
			titleBar.menuView.setPressed(true);
		}
		return true;
	}
}
