package com.obbelix.tutor;

/**
 * Styleables used by the live screens' views.
 */
public final class LiveStyleables {

	public static final class styleable {
		public static final int[] LiveMessageView = R.styleable.LiveMessageView;
	}
}
