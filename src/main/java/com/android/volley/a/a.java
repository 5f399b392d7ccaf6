package com.android.volley.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a bitmap in the given image view.
 * */
public interface a {
	
	/**
	 * Implementations decide how the bitmap appears, for example with a fade.
	 */
	void a(Bitmap bitmap, ImageView imageView);
}
