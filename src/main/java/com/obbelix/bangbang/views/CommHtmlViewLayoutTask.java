/*
 * Runnable that calls requestLayout on its CommHtmlView when run, so a layout request can be
 * posted to run later.
 */
package com.obbelix.bangbang.views;

/**
 * webview布局任务
 */
class CommHtmlViewLayoutTask implements Runnable {
	final CommHtmlView htmlView;

	CommHtmlViewLayoutTask(CommHtmlView htmlView) {
		this.htmlView = htmlView;
	}

	@Override
	public void run() {
		htmlView.requestLayout();
	}
}
