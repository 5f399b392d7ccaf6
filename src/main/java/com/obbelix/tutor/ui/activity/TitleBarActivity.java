/*
 * Base for screens with a title bar: it supplies a fixed layout, finds the title bar and the
 * content container, then in initData calls initContent before adding the view returned by
 * createContentView to the container.
 */
package com.obbelix.tutor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obbelix.base.R;
import com.obbelix.bangbang.views.ObbelixTitleBarView;

/**
 * 需要标题栏的Activity 标题栏的根布局是WenbaTitleBarView
 */
public abstract class TitleBarActivity extends BaseActivity implements ObbelixTitleBarView.TitleBarListener {
    protected ObbelixTitleBarView titleBar;
    protected ViewGroup container;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_titlebar;
    }

    @Override
    public void initViews() {
        titleBar = (ObbelixTitleBarView) findViewById(R.id.skin_obbelix_titlebar);
        container = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initContent();
        container.addView(createContentView());
    }

    @Override
    public void bindEvents() {
        // The activity registers itself as the title bar's listener, so its back button runs
        // onBackPressed.
        if (titleBar != null) {
            titleBar.setObbelixTitleBarListener(this);
        }
    }

    @Override
    public void backListener(View v) {
        onBackPressed();
    }

    public abstract void initContent();

    public abstract View createContentView();

}
