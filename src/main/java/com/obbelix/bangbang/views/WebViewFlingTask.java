/*
 * Runnable that steps the web view's scroller, scrolls contentLayout to its current Y, and posts
 * itself again until the scroller finishes.
 */
package com.obbelix.bangbang.views;

/**
 * 处理快速滚动
 */
class WebViewFlingTask implements Runnable {
	final WrapWebView webView;

	WebViewFlingTask(WrapWebView webView) {
		this.webView = webView;
	}

	@Override
	public void run() {
		if (!webView.scroller.isFinished()) {
			webView.scroller.computeScrollOffset();
			int y = webView.scroller.getCurrY();
			// Only the vertical offset follows the scroller; x stays at 0.
			this.webView.contentLayout.scrollTo(0, y);
			this.webView.post(this);
		}
	}
}
