/*
 * Base for screens drawn under a translucent status bar: on KitKat and later, initData sets the
 * translucent flag and pads the top of the view from getPaddingTarget by the status bar height, so
 * its content stays below the bar.
 */
package com.obbelix.tutor.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.obbelix.util.DisplayUtils;

public abstract class StatusBarActivity extends BaseActivity {
    /**
     * 获取需要设置状态栏内边距的View
     *
     * @return 需要设置内边距的View
     */
    protected abstract View getPaddingTarget();

    /**
     * Subclasses that override initData need to call this to keep the padding.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarPadding();
        }
    }

    /**
     * 设置状态栏的内边距
     */
    private void setStatusBarPadding() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int height = DisplayUtils.getStatusBarHeight(this);
        getPaddingTarget().setPadding(0, height, 0, 0);
    }


}
