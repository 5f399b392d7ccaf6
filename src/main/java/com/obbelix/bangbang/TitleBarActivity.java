/*
 * Base activity that finds the shared title bar each time a layout is set and routes its events
 * back to itself. Both setContentView overloads call onLoadMore, which looks up titleBar and
 * registers this activity as its listener. setTitle goes through showTitle, the bar's back button
 * triggers onBackPressed, and the two menu callbacks do nothing unless a subclass overrides them.
 */
package com.obbelix.bangbang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.obbelix.bangbang.views.ObbelixTitleBarView;
import com.obbelix.tutor.R;

@SuppressLint("Registered")
public abstract class TitleBarActivity extends BaseActivity implements ObbelixTitleBarView.TitleBarListener {
    public ObbelixTitleBarView titleBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookup has to follow super.setContentView, because the title bar only exists in the
        // view hierarchy after the layout is set.
        onLoadMore();
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onLoadMore();
    }
    
    /**
     * Layouts without skin_obbelix_titlebar leave titleBar null, so showTitle checks for null before
     * using it.
     */
    private void onLoadMore() {
        titleBar = (ObbelixTitleBarView) findViewById(R.id.skin_obbelix_titlebar);
        if (titleBar != null) {
            titleBar.setObbelixTitleBarListener(this);
        }
    }
    
    public ObbelixTitleBarView getTitleBar() {
        return titleBar;
    }
    
    @Override
    public void setTitle(CharSequence title) {
        showTitle(title);
    }
    
    /**
     * 设置title名称.
     *
     * @param tittle
     *            标题
     */
    public void showTitle(CharSequence tittle) {
        // A null title, or a layout without the bar, leaves the current text unchanged.
        if (tittle != null && titleBar != null) {
            titleBar.setTitleBarText(tittle.toString());
        }
    }
    
    @Override
    public void backListener(View v) {
        onBackPressed();
    }
    
    @Override
    public void menuListener(View v) {
        
    }

    @Override
    public void menu2Listener(View v) {

    }
}
