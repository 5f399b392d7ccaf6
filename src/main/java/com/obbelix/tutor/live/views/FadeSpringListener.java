/*
 * Passes each fade spring update's current value to setFadeProgress, which turns it into the
 * dialog's alpha and closes the window once hiding nears zero.
 */
package com.obbelix.tutor.live.views;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class FadeSpringListener extends SimpleSpringListener {
	final ObbelixWebViewDialog dialog;

	FadeSpringListener(ObbelixWebViewDialog dialog) {
		this.dialog = dialog;
	}

	public void onSpringUpdate(Spring spring) {
		dialog.setFadeProgress((float) spring.getCurrentValue());
	}
}
