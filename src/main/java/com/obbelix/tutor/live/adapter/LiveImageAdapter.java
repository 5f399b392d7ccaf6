/*
 * Pages over the shared images list with one FeedTitleFragment per item, and records which
 * fragments are alive. This lets setPage and updateProgress refresh a single page in place without
 * reloading the whole adapter.
 */
package com.obbelix.tutor.live.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obbelix.bangbang.model.LiveImage;
import com.obbelix.tutor.live.fragment.FeedTitleFragment;

import java.util.List;

/**
 * 答疑页顶部的题目图片：每张图片（或文字题）一页 FeedTitleFragment。
 */
public class LiveImageAdapter extends FragmentStatePagerAdapter {

	private final List<LiveImage> images;
	private final Handler handler;
	/**
	 * Fragments currently instantiated, keyed by position; entries leave in destroyItem, so pages
	 * the pager has dropped are absent.
	 */
	private final SparseArray<FeedTitleFragment> pages = new SparseArray<>();

	public LiveImageAdapter(FragmentManager fm, List<LiveImage> images, Handler handler) {
		super(fm);
		this.images = images;
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		FeedTitleFragment fragment = new FeedTitleFragment();
		fragment.setData(images.get(position), position);
		fragment.setHandler(handler);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class can hand back a fragment restored from saved state instead of one made by
		// getItem, so the data is applied again here before the page is recorded.
		FeedTitleFragment fragment = (FeedTitleFragment) super.instantiateItem(container, position);
		fragment.setData(images.get(position), position);
		pages.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		pages.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	/**
	 * 刷新这一页的图片和状态。
	 */
	public void setPage(int index) {
		FeedTitleFragment fragment = pages.get(index);
		// Pages that are not alive are skipped; they get fresh data from getItem or
		// instantiateItem when the pager creates them again.
		if (fragment != null) {
			fragment.setData(images.get(index), index);
			fragment.refreshView();
		}
	}

	public void updateProgress(int index, int percent, int visibility) {
		FeedTitleFragment fragment = pages.get(index);
		if (fragment != null) {
			fragment.updateProgress(index, percent, visibility);
		}
	}
}
