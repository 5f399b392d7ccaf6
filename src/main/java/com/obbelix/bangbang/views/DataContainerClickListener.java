/*
 * Click listener that passes the clicked view on to its DataContainerView's notifyRetryClick, so
 * the container handles the retry.
 */
package com.obbelix.bangbang.views;

import android.view.View;

/**
 * 重试
 */
class DataContainerClickListener implements View.OnClickListener {

	final DataContainerView container;

	DataContainerClickListener(DataContainerView container) {
		this.container = container;
	}

	@Override
	public void onClick(View view) {
		container.notifyRetryClick(view);
	}
}
