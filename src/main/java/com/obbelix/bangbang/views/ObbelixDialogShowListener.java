/*
 * Spring listener that passes each current spring value to the dialog's applyTranslation, so the
 * spring drives the show animation one update at a time.
 */
package com.obbelix.bangbang.views;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * 显示dialog动画监听
 */
class ObbelixDialogShowListener extends SimpleSpringListener {
	final ObbelixDialog dialog;

	ObbelixDialogShowListener(ObbelixDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		dialog.applyTranslation((float) spring.getCurrentValue());
	}
}
