/*
 * Makes a FlowExpandableListView the inner list of the library class e and keeps scroll events
 * reaching that list. The override of a builds the list through createFlowListView. That method
 * picks an over-scroll subclass on API 9 and later and a plain one below, gives it the
 * android.R.id.list id and stores it in delegateListView. Each scroll callback that reaches this
 * view is handled by the superclass first and then forwarded to the stored list, once that list
 * exists.
 */
package com.obbelix.bangbang.pullviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.obbelix.bangbang.views.FlowExpandableListView;

public class PullToRefreshFlowExpandableListView extends com.handmark.pulltorefresh.library.e {
	/**
	 * Set only in createFlowListView and null until then, so both scroll forwarders check it
	 * before use.
	 */
	private FlowExpandableListView	delegateListView;

	@Override
	protected View a(Context context, AttributeSet attrs) {
		return createFlowListView(context, attrs);
	}

	public PullToRefreshFlowExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshFlowExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshFlowExpandableListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshFlowExpandableListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Always vertical; being final, no subclass can change the direction.
		return Orientation.VERTICAL;
	}

	protected FlowExpandableListView createFlowListView(Context context, AttributeSet attrs) {
		FlowExpandableListView flowExpandableListView;
		// View.overScrollBy exists only from API 9, so only there is the subclass that overrides
		// it created; older devices get the plain compat list.
		if (Build.VERSION.SDK_INT >= 9) {
			flowExpandableListView = new OverScrollFlowListView(context, attrs);
		} else {
			flowExpandableListView = new CompatFlowListView(context, attrs);
		}
		// Gives the list the standard android.R.id.list id, so lookups by that id find this list.
		flowExpandableListView.setId(android.R.id.list);
		delegateListView = flowExpandableListView;
		return flowExpandableListView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (delegateListView != null) {
			delegateListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		super.onScrollStateChanged(view, state);
		if (delegateListView != null) {
			delegateListView.onScrollStateChanged(view, state);
		}
	}

	/**
	 * A setEmptyView call on this list is handed to the outer view. a(View) is the only route
	 * shown that reaches the list's own setEmptyView, through super.
	 */
	class CompatFlowListView extends FlowExpandableListView implements com.handmark.pulltorefresh.library.a.a {

		public CompatFlowListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshFlowExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void a(View newEmptyView) {
			super.setEmptyView(newEmptyView);
		}
	}

	@TargetApi(9)
	final class OverScrollFlowListView extends CompatFlowListView {

		public OverScrollFlowListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			// Runs after the superclass call, passing the outer view with both axes' deltas and
			// offsets and the touch flag; the superclass result is returned unchanged.
			com.handmark.pulltorefresh.library.c.a(PullToRefreshFlowExpandableListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}
}
