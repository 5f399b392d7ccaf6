/*
 * Pages through the session history: loadPage queues a request with a LiveHistoryListener that
 * remembers its page number, showFeeds puts that page into the feeds list the adapter reads, and
 * refreshList regroups and expands it. Pull-to-refresh reloads page 1, and reaching the bottom
 * asks for page + 1. Deleting goes through showFeedback, DeleteFeedListener and removeFeed.
 */
package com.obbelix.tutor.ui.fragment.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.e;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.BaseFeed;
import com.obbelix.bangbang.model.LiveFeed;
import com.obbelix.bangbang.model.LiveFeedList;
import com.obbelix.bangbang.pullviews.PullToRefreshFlowExpandableListView;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.FlowExpandableListView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.FeedEvent;
import com.obbelix.tutor.ui.adapter.LiveHistoryAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 辅导记录列表（LiveHistoryActivity 的内容）：服务器上的辅导按页取来，按月分组；下拉刷新，滑到底取下一页。
 * 行上的点击由 LiveHistoryAdapter 以 FeedEvent 发给 LiveHistoryActivity，删除再回到 showFeedback。
 */
public class LiveHistoryFragment extends Fragment implements FlowExpandableListView.OnLoadNextPageListener,
		e.OnRefreshListener<FlowExpandableListView> {

	private static final int PAGE_SIZE = 10;

	/**
	 * Owned here and shared with the adapter, which reads it on each refresh; it is only changed
	 * in place and never replaced.
	 */
	private final List<BaseFeed> feeds = new ArrayList<BaseFeed>();
	PullToRefreshFlowExpandableListView refreshView;
	FlowExpandableListView listView;
	private LiveHistoryAdapter adapter;
	/** The last page shown. */
	private int page = 1;
	/**
	 * Set when the first page is shown, so the dialog event is posted once per fragment instance.
	 */
	private boolean adChecked = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_history, container, false);
		refreshView = (PullToRefreshFlowExpandableListView) view.findViewById(R.id.live_history_list);
		refreshView.setOnRefreshListener(this);
		listView = (FlowExpandableListView) refreshView.getRefreshableView();
		adapter = new LiveHistoryAdapter(getActivity(), feeds, listView);
		listView.setHeaderView(inflater.inflate(R.layout.view_feeds_group_item, listView, false));
		listView.setAdapter(adapter);
		listView.setOnLoadNextPageListener(this);
		// The first page is requested as soon as the view exists.
		loadPage(1);
		return view;
	}

	/**
	 * Every request asks for PAGE_SIZE rows, and the page number travels with the listener so the
	 * reply is placed as the right page.
	 */
	void loadPage(int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(PAGE_SIZE));
		BBRequest request = new BBRequest(UploadHelper.getUploadUrl("500006"), params, LiveFeedList.class,
				new LiveHistoryListener(this, page));
		ImageManager.getInstance(getActivity().getApplicationContext()).addRequest(request);
	}

	/**
	 * The sessions of a page: the first page replaces the list. The history ad is asked for once, after the first
	 * list.
	 */
	void showFeeds(int page, List<LiveFeed> pageFeeds) {
		if (page == 1) {
			feeds.clear();
		}
		// Example: with page 3 shown, an empty page 4 leaves page at 3, so the next bottom reach
		// asks for 4 again; page 1 always resets it, even when it is empty.
		if (page == 1 || !pageFeeds.isEmpty()) {
			this.page = page;
		}
		feeds.addAll(pageFeeds);
		refreshList();
		if (!adChecked) {
			adChecked = true;
			EventBus.getDefault().post(new FeedEvent(FeedEvent.SHOW_DIALOG, null));
		}
	}

	/** Deletes the session on the server; removeFeed takes it from the list once the server has. */
	public void showFeedback(String fid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", fid);
		BBRequest request = new BBRequest(UploadHelper.getUploadUrl("500007"), params, BBObject.class,
				new DeleteFeedListener(this, fid));
		ImageManager.getInstance(getActivity().getApplicationContext()).addRequest(request);
	}

	/**
	 * Removes every entry with a matching id, then regroups the list.
	 */
	void removeFeed(String fid) {
		for (Iterator<BaseFeed> it = feeds.iterator(); it.hasNext();) {
			if (fid.equals(it.next().getFid())) {
				it.remove();
			}
		}
		refreshList();
	}

	/** Groups the sessions by month again, every month open. */
	private void refreshList() {
		adapter.refresh(true);
		// Each group is expanded both in the list view and through the adapter's setGroupExpanded.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
			adapter.setGroupExpanded(i, 1);
		}
	}

	@Override
	public void onLoadNextPage() {
		// Asks for the page after the last one shown; that number does not move while pages come
		// back empty.
		loadPage(page + 1);
	}

	@Override
	public void onRefresh(e<FlowExpandableListView> refreshView) {
		loadPage(1);
	}
}
