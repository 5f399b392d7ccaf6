/*
 * Spring listener that passes each current spring value to the dialog's applyAlpha, so the spring
 * drives the hide animation one update at a time.
 */
package com.obbelix.bangbang.views;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * 隐藏dialog动画的监听
 */
class ObbelixDialogHideListener extends SimpleSpringListener {
	final ObbelixDialog dialog;

	ObbelixDialogHideListener(ObbelixDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		dialog.applyAlpha((float) spring.getCurrentValue());
	}
}
