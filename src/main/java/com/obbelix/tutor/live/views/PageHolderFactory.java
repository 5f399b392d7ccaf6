/*
 * Gives ScreenDrawView's pen track holder one cache file per page, plus the view's own line paint.
 */
package com.obbelix.tutor.live.views;

import android.graphics.Paint;

import java.io.File;

/**
 * 画板每一页的缓存文件和画笔：一页一个文件，按文档（订单）区分。
 */
class PageHolderFactory implements ScreenDrawView.PenTrackHolder.HolderFactory {

	private final ScreenDrawView view;

	PageHolderFactory(ScreenDrawView view) {
		this.view = view;
	}

	@Override
	public File getPageFile(int index) {
		// The name joins documentKey and index, so key abc with page 3 gives live_page_abc_3.png
		// in the cache directory.
		return new File(view.getContext().getCacheDir(), "live_page_" + view.documentKey + "_" + index + ".png");
	}

	@Override
	public Paint getPaint() {
		return view.linePaint;
	}
}
