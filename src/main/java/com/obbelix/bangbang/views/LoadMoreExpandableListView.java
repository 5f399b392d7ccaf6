/*
 * A list that asks for more data when a scroll moves down to within two items of the end. It keeps
 * its own scroll listener registered and forwards every callback to any listener a caller sets.
 * loadingMore blocks a second request until loadMoreComplete is called. Once allLoaded is set,
 * scrolling to the end shows the footer without its spinner instead of asking for data.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.util.Logger;

public class LoadMoreExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener{

    //定义滚动到底部自动加载更多
    private int lastFirstVisible=0;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore=false;
    private boolean allLoaded=false;
    private LayoutInflater inflater;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar progressBar;
    private OnScrollListener scrollListener;
    private int scrollState;

    public LoadMoreExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化操作
     */
    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the list as parent but attachToRoot false gives the footer list layout
        // params without adding it twice.
        footerView = (LinearLayout)inflater.inflate(R.layout.pull_to_load_footer, this,false);
        progressBar = (ProgressBar)footerView.findViewById(R.id.skin_pull_to_load_progress);
        footerText = (TextView)footerView.findViewById(R.id.skin_pull_to_load_text);

        addFooterView(footerView);

        // Measures the footer before the first layout. A positive fixed height is measured
        // exactly; otherwise it is measured unbounded.
        measureView(footerView);

        footerView.setOnClickListener(null);

        // Registers through super, because this class's setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight,
                    MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        v.measure(width, height);
    }

    private void triggerLoadMore() {
        Logger.debug("LoadMoreExpandableListView", "onLoadMore");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
            // The footer is shown only when a listener exists. loadingMore, set by the caller,
            // stays true until loadMoreComplete or showAllLoaded clears it.
            footerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 完成加载更多操作
     */
    public void loadMoreComplete() {
        Logger.debug("LoadMoreExpandableListView", "onLoadMoreComplete");

        // Clearing the flag lets the next scroll near the end request another page.
        loadingMore = false;
        //隐藏底部的footView
        footerView.setVisibility(View.GONE);
    }

    /**
     * 全部加载完成时显示底部提示
     */
    public void showAllLoaded() {
        Logger.debug("LoadMoreExpandableListView", "onAllLoaded");
        loadingMore = false;
        allLoaded = true;
        footerView.setVisibility(View.VISIBLE);
        // Leaves the footer and its text visible with the spinner hidden. loadMoreComplete hides
        // the whole footer but does not restore the spinner's own visibility.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 设置加载更多的文字颜色
     */
    public void setLoadMoreTextColor(int color) {
        if (footerText != null) {
            footerText.setTextColor(color);
        }
    }

    /**
     * 设置加载更多的小圆圈图片
     */
    public void setLoadMoreProgressDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * Get the current listener for loading more.
     *
     * @return The current listener for loading more.
     */
    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * Register a callback to be invoked when this view load more.
     *
     * @param loadMoreListener
     *            The callback to run.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setIsAllLoaded(boolean isAllLoaded){
        // Changes only the flag; the footer is updated on the next qualifying scroll.
        allLoaded = isAllLoaded;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored rather than passed to super, so this class keeps receiving scroll events and
        // forwards them.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Saved for onScroll, which ignores layout-driven calls made while the list is idle.
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only downward scrolls trigger anything. For example, first 8, visible 5 and total 15
        // (the footer included) gives 13 >= 15 - 2, which asks for more.
        if(firstVisibleItem>lastFirstVisible) {
            //判断是否需要加载数据
            if (!loadingMore && !allLoaded
                    && ((firstVisibleItem + visibleItemCount) >= totalItemCount - 2)
                    && (scrollState != SCROLL_STATE_IDLE)) {
                loadingMore = true;
                Logger.debug("LoadMoreExpandableListView", "loadmore");
                triggerLoadMore();
            }
            // 全部数据已经加载完成
            if (allLoaded
                    && ((firstVisibleItem + visibleItemCount) >= totalItemCount - 2)
                    && (scrollState != SCROLL_STATE_IDLE)) {
                showAllLoaded();
            }
        }

        lastFirstVisible=firstVisibleItem;
        if(scrollListener!= null){
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
}
