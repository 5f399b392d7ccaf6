/*
 * Ease-out quintic curve f(t) = (t - 1)^5 + 1: 0 maps to 0, 1 to 1, and 0.5 to 0.96875.
 */
package com.obbelix.bangbang.views;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		float findInput = input;
		return --findInput * findInput * findInput * findInput * findInput + 1;
	}
}
