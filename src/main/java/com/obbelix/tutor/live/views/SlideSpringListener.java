/*
 * Passes each slide spring update's current value to setSlideProgress, which maps it to the
 * vertical translation of the dialog content.
 */
package com.obbelix.tutor.live.views;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class SlideSpringListener extends SimpleSpringListener {
	final ObbelixWebViewDialog dialog;

	SlideSpringListener(ObbelixWebViewDialog dialog) {
		this.dialog = dialog;
	}

	public void onSpringUpdate(Spring spring) {
		dialog.setSlideProgress((float) spring.getCurrentValue());
	}

}
