/*
 * A "next" button on the login screen with three states, each toggling its enabled flag and
 * swapping an arrow icon for a progress spinner. The ready and disabled states differ only in
 * whether the view is enabled; showProgress disables it and shows the spinner. The view starts
 * disabled.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbelix.tutor.R;

public class LoginGoNextView extends RelativeLayout {

    public LoginGoNextView(Context cxt) {
        this(cxt, null);
    }

    public LoginGoNextView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        init(cxt);
    }

    private void init(Context cxt) {
        View.inflate(cxt, R.layout.view_login_next, this);
        // New instances start disabled, with the arrow shown and no spinner.
        setDisabledState();
    }

    public void setReadyState() {
        setEnabled(true);
        findViewById(R.id.iv_go_next).setVisibility(View.VISIBLE);
        findViewById(R.id.pb_inner).setVisibility(View.GONE);
    }

    public void setDisabledState() {
        setEnabled(false);
        findViewById(R.id.iv_go_next).setVisibility(View.VISIBLE);
        findViewById(R.id.pb_inner).setVisibility(View.GONE);
    }

    public void showProgress() {
        setEnabled(false);
        findViewById(R.id.iv_go_next).setVisibility(View.GONE);
        findViewById(R.id.pb_inner).setVisibility(View.VISIBLE);
    }
}
