/*
 * Runnable that holds a page position with its start and end, and passes them to the view's
 * pageChangedListener when run, so the page callback can be posted to run later; the listener is
 * read at run time.
 */
package com.obbelix.bangbang.views;

/**
 * 分页回调
 */
class CommHtmlViewTask implements Runnable {
	final CommHtmlView htmlView;
	final int position;
	final int start;
	final int end;

	CommHtmlViewTask(CommHtmlView htmlView, int position, int start, int end) {
		this.htmlView = htmlView;
		this.position = position;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		htmlView.pageChangedListener.onPageChanged(position, start, end);
	}
}
