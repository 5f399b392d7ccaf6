// Stand-in for the pull-to-refresh library's adapter-view base (com.handmark.pulltorefresh.library,
// PullToRefreshAdapterViewBase under its shortened name "e"); the shortened names are not served by
// any registry. It stacks a refresh header over the list that a() creates, shows the header and
// calls the OnRefreshListener when the list is pulled past its top, and hides it again on
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class e<T extends View> extends LinearLayout implements AbsListView.OnScrollListener {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(e<V> refreshView);
    }

    private final Mode mode;
    private TextView header;
    private T refreshableView;
    private boolean refreshing;
    private OnRefreshListener<T> refreshListener;

    public e(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public e(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public e(Context context, Mode mode) {
        this(context, null, mode);
    }

    public e(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode);
    }

    private e(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        this.mode = mode;
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setText("加载中...");
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = a(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setOnScrollListener(this);
        }
    }

    /** Creates the view that is refreshed (the list). */
    protected abstract T a(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header and asks the listener for fresh data, once until onRefreshComplete. */
    public final void setRefreshing() {
        if (refreshing || !mode.permitsPullFromStart()) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** Hands the empty view to the list when it can take one (see a.a). */
    public void setEmptyView(View emptyView) {
        if (refreshableView instanceof com.handmark.pulltorefresh.library.a.a) {
            ((com.handmark.pulltorefresh.library.a.a) refreshableView).a(emptyView);
        } else if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setEmptyView(emptyView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
