/*
 * Shows a caller-supplied view as an untitled dialog with a transparent window background, so only
 * the view's own drawing appears. After the content is set, the window is stretched to full height
 * and centred. Its width fills the screen in portrait, and in landscape it takes the value that
 * DisplayUtils.getScreenHeight returns.
 */
package com.obbelix.bangbang.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import com.obbelix.util.DisplayUtils;

public class CustomDialog extends Dialog {

    private View contentView;

    public CustomDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(contentView);
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the window's current attributes means only width, height and gravity are
        // changed.
        lp.copyFrom(getWindow().getAttributes());
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = DisplayUtils.getScreenHeight(getContext());
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }
}
