// Stand-in for the native image-evaluation engine (blur check and compression of question photos),
// whose library can't be had: a plain Java form. The blur verdict is the variance of the Laplacian of
// the picture's grey levels; compression scales the bitmap and writes it as JPEG.
package com.obbelix.bangbang.common;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class ImEvalIF {

	/** Below this Laplacian variance a picture counts as blurry. */
	private static final double SHARP_VARIANCE = 100;

	/** Longest side of the uploaded picture. */
	private static final int MAX_SIDE = 1600;

	/** Evaluation result: a = time taken (ms), b = suggested JPEG quality, c = 0 sharp / 1 blurry, d = scale rate. */
	public static class a {
		public int a;
		public int b;
		public int c;
		public float d;
	}

	public int getBitmapOcrInfo(Bitmap bitmap, a info) {
		if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
			return -1;
		}
		long start = System.currentTimeMillis();
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap small = bitmap;
		if (longSide > 512) {
			small = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 512 / longSide,
					bitmap.getHeight() * 512 / longSide, true);
		}
		int w = small.getWidth();
		int h = small.getHeight();
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] grey = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			grey[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
		}
		double sum = 0;
		double sumSq = 0;
		int n = 0;
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				int i = y * w + x;
				int lap = grey[i - 1] + grey[i + 1] + grey[i - w] + grey[i + w] - 4 * grey[i];
				sum += lap;
				sumSq += (double) lap * lap;
				n++;
			}
		}
		double mean = sum / n;
		info.c = sumSq / n - mean * mean < SHARP_VARIANCE ? 1 : 0;
		info.b = 80;
		info.d = longSide > MAX_SIDE ? (float) MAX_SIDE / longSide : 1f;
		info.a = (int) (System.currentTimeMillis() - start);
		return 0;
	}

	public static int compressByPath(Bitmap bitmap, String path, int quality, float scale) {
		if (bitmap == null || path == null) {
			return -1;
		}
		Bitmap out = bitmap;
		if (scale > 0 && scale < 1) {
			out = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		try (FileOutputStream stream = new FileOutputStream(path)) {
			return out.compress(Bitmap.CompressFormat.JPEG, quality, stream) ? 0 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
