/*
 * Flips between a data child, a retry child and an empty child, all inflated into this
 * ViewFlipper. The layout ids come from XML attributes or from defaults in initAttributes.
 * LayoutHolder inflates them in the order data, retry, empty, and that order fixes the child
 * indices the show methods pick. When no data layout is given there is no data child, so retry and
 * empty shift down to indices 0 and 1.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.obbelix.tutor.R;

/**
 * 专门提供 list 或 view 视图的容器类，提供数据视图，空视图，加载失败视图的三合一转换，及相关界面元素。<br>
 * 三个视图加载布局的相关设置，请用如下 xml 属性：<br>
 * <p/>
 * app:dataLayout ="@layout/layout_data"<br>
 * app:retryLayout ="@layout/laytou_retry"<br>
 * app:emptyLayout="@layout/layout_empty" <br>
 * <p/>
 * 如果没有设置则使用系统默认布局，但是data 视图是没有默认布局的.<br>
 * 设置完加载布局后可以调用DataContainerView.getXXXView() 来更新内部控件.<br>
 * 设置错误布局的重试事件，使用 setOnRetryViewClickListener ()<br>
 * 显示数据视图调用 showDataView ()<br>
 * 显示空视图调用 showEmptyView()<br>
 * 显示错误视图调用 showRetryView()<br>
 * <p/>
 */
public class DataContainerView extends ViewFlipper {

    /**
     * 保存数据，空，错误三个视图，並提供修改數據的接口。
     */
    private class LayoutHolder {
        private Context context;

        public View dataView;
        public View emptyView;
        public View retryView;

        public TextView noResultText;

        public LayoutHolder(Context context) {
            this.context = context;
            // This runs during construction, after initAttributes has set the three resource ids,
            // so the ids must be assigned before the holder is built.
            bindViews();
        }

        /**
         * 绑定三个视图，及相关界面元素。
         */
        public void bindViews() {
            inflateDataView(dataLayoutResId);
            inflateRetryView(retryLayoutResId);
            inflateEmptyView(emptyLayoutResId);
        }

        /**
         * 加载数据视图，并赋予值。
         */
        public void inflateDataView(int resId) {
            // A non-positive id, such as the -1 default, skips inflation and leaves dataView null,
            // so getDataView can return null.
            if (resId > 0) {
                // View.inflate with a parent attaches the layout and returns that parent, so
                // dataView is set to this container itself rather than to the inflated layout's
                // root.
                dataView = View.inflate(context, resId, DataContainerView.this);
            }
        }

        /**
         * 加载失败视图，并赋予值。
         */
        public void inflateRetryView(int resId) {
            // Because inflate returns this container, the lookup below searches every child for
            // load_fail_view; retryView ends up as the first match, or null if there is none.
            retryView = View.inflate(context, resId, DataContainerView.this);
            retryView = retryView.findViewById(R.id.load_fail_view);
        }

        /**
         * 加载空视图，并赋予值。
         */
        public void inflateEmptyView(int resId) {
            emptyView = View.inflate(context, resId, DataContainerView.this);
            // emptyView is this container, since inflate returns the parent, and noResultText is
            // the first textViewNoResult found among all children.
            noResultText = (TextView) emptyView.findViewById(R.id.textViewNoResult);
        }
    }

    private int dataLayoutResId;
    private int retryLayoutResId;
    private int emptyLayoutResId;

    private LayoutHolder holder;

    public DataContainerView(Context context) {
        this(context, null);
    }

    public DataContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 初始化三个视图，及相关界面元素。
     */
    private void initAttributes(Context context, AttributeSet attrs) {

        // Without attrs the default ids set here are kept.
        dataLayoutResId = -1;
        // These defaults apply when no attributes are given or an attribute is absent; -1 for the
        // data layout means there is no data child.
        retryLayoutResId = R.layout.layout_main_load_view;
        emptyLayoutResId = R.layout.layout_no_result;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DataContainerView, 0, 0);
            try {
                dataLayoutResId = ta.getResourceId(R.styleable.DataContainerView_dataLayout, -1);
                retryLayoutResId = ta.getResourceId(R.styleable.DataContainerView_retryLayout,
                        R.layout.layout_main_load_view);
                emptyLayoutResId = ta.getResourceId(R.styleable.DataContainerView_emptyLayout,
                        R.layout.layout_no_result);
            } finally {
                // Recycling in finally returns the TypedArray even if a lookup throws.
                ta.recycle();
            }
        }

        // 加载三个视图
        holder = new LayoutHolder(context);
        // 点击失败事件：如果加载失败，点击重新加载。
        if (null != holder.retryView) {
            holder.retryView.setOnClickListener(new DataContainerClickListener(this));
        }
    }

    private OnClickListener retryClickListener;

    /**
     * 设置重新加载视图中，重新加载按钮的点击监听事件。
     */
    public void setOnRetryViewClickListener(OnClickListener listener) {
        this.retryClickListener = listener;
    }

    /**
     * 触发 {@link #retryClickListener} 的{@link android.view.View.OnClickListener#onClick(View)}.
     *
     * @param v 被点击的 view
     */
    protected void notifyRetryClick(View v) {
        if (null != retryClickListener) {
            retryClickListener.onClick(v);
        }
    }

    /**
     * set dataLayoutResourceId
     */
    public void setDataLayoutResourceId(int resId) {
        // Appends the new layout as a further child after those inflated at construction and
        // repoints the holder; the indices used by the show methods still depend only on
        // dataLayoutResId.
        holder.inflateDataView(resId);
    }

    /**
     * set retryLayoutResourceId
     */
    public void setRetryLayoutResourceId(int resId) {
        holder.inflateRetryView(resId);
    }

    /**
     * set emptyLayoutResourceId
     */
    public void setEmptyLayoutResourceId(int resId) {
        holder.inflateEmptyView(resId);
    }

    /**
     * 显示错误视图
     */
    public void showRetryView() {
        // Retry is index 1 when a data child exists and 0 otherwise; for example, dataLayoutResId
        // -1 gives index 0.
        showChildAt(dataLayoutResId > 0 ? 1 : 0);
    }

    /**
     * 显示数据视图
     */
    public void showDataView() {
        // Index 0 is the retry view when no data layout was set.
        showChildAt(0);
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {
        // Empty is the third child when there is a data layout and the second without one.
        showChildAt(dataLayoutResId > 0 ? 2 : 1);
    }

    protected void showChildAt(int index) {
        setDisplayedChild(index);
    }

    public View getDataView() {
        return holder.dataView;
    }

    public View getRetryView() {
        return holder.retryView;
    }

    public View getEmptyView() {
        return holder.emptyView;
    }
}
