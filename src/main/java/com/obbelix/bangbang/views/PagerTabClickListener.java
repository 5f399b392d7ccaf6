/*
 * Click listener for one tab of a PagerSlidingTabStrip; it switches the strip's pager to the
 * position fixed at construction, and the pager is read at click time.
 */
package com.obbelix.bangbang.views;

import android.view.View;

/**
 * PagerSlidingTabStrip的item的点击事件
 */
class PagerTabClickListener implements View.OnClickListener {
	final PagerSlidingTabStrip strip;
	final int position;

	PagerTabClickListener(PagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.pager.setCurrentItem(position);
	}
}
