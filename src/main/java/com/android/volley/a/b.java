/*
 * Displays a bitmap in an image view, then fades the view from fully transparent to fully opaque
 * over a duration fixed at construction. The static fade helper can also be used on any view.
 */
package com.android.volley.a;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class b implements a {
	
	private final int a;
	
	public b(int millis) {
		this.a = millis;
	}
	
	@Override
	public void a(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
		// The bitmap is set before the fade starts, so the animation reveals the new image.
		a(imageView, a);
	}
	
	// fades the view in from transparent to opaque over the given duration
	public static void a(View v, int millis) {
		if (v != null) {
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(millis);
			alpha.setInterpolator(new DecelerateInterpolator());
			v.startAnimation(alpha);
		}
	}
}
