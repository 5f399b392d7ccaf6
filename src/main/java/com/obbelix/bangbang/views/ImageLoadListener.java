/*
 * Listener tied to one ImageTouchView and URL. a(VolleyError) posts message 10003 to the view's
 * handler, which hides the overlay and shows the load-failed state; a(k.c, boolean) takes
 * response.b() as the view's bitmap. The other two overloads do nothing.
 */
package com.obbelix.bangbang.views;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.k;

/**
 * 图片加载监听
 */
class ImageLoadListener implements k.d<Bitmap> {
	final ImageTouchView touchView;
	final String imageUrl;

	ImageLoadListener(ImageTouchView touchView, String url) {
		this.touchView = touchView;
		this.imageUrl = url;
	}

	@Override
	public void a(Bitmap response) {

	}

	@Override
	public void a(VolleyError error) {
		touchView.handler.sendEmptyMessage(10003);
	}

	@Override
	public void a() {

	}

	@Override
	public void a(k.c response, boolean isImmediate) {
		try {
			// The response is used only when c() equals the URL ignoring case and b() is non-null;
			// exceptions are printed and swallowed.
			if (response.c().equalsIgnoreCase(imageUrl) && response.b() != null) {
				this.touchView.showOverlay(true);
				this.touchView.bitmap = response.b();
				this.touchView.overlay.setBitmap(response.b());
				this.touchView.showOverlay(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
