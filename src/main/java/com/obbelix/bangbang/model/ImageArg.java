/*
 * Immutable argument for the enlarged-image view: the thumbnail to show at once, the full image
 * address, and the point the enlargement grows from.
 */
package com.obbelix.bangbang.model;

import android.graphics.Bitmap;

/**
 * 点击放大的图片：缩略图、原图地址，以及缩放中心（占视图宽高的比例）。
 */
public class ImageArg {

	private final Bitmap bitmap;

	private final String url;

	/**
	 * pivotX and pivotY are fractions, where 0.5 and 0.5 is the centre.
	 */
	private final float pivotX;

	private final float pivotY;

	public ImageArg(Bitmap bitmap, String url, float pivotX, float pivotY) {
		this.bitmap = bitmap;
		this.url = url;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getUrl() {
		return url;
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}
}
