/*
 * Answers count, item and id from the held list and leaves getView to subclasses.
 */
package com.obbelix.tutor.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，持有上下文和数据列表，子类只需实现getView
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> items;

    public BaseItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem for a row.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }
}
