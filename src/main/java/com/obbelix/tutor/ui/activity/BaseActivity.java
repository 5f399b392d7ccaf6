/*
 * Template base for the app's screens. onCreate registers the activity with BaseApplication, sets
 * the layout from getLayoutId, then calls initViews, initData and bindEvents in that order;
 * onDestroy removes the activity again. It holds at most one confirm dialog and one loading
 * dialog, and builds a shared exit dialog whose buttons go to ExitConfirmListener and
 * ExitCancelListener, which read the optional exitListener. onResume and onPause report page start
 * and end to Bugtags and TCAgent under the class's simple name.
 */
package com.obbelix.tutor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bugtags.library.Bugtags;
import com.tendcloud.tenddata.TCAgent;
import com.obbelix.base.R;
import com.obbelix.bangbang.views.LoadingDialog;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.util.BaseApplication;

/**
 * activity基类 规范界面设计流程
 */
public abstract class BaseActivity extends FragmentActivity {

    protected ObbelixDialog dialog;

    protected LoadingDialog loadingDialog;

    /**
     * Optional callback for the exit dialog; package-private so the two exit listener classes can
     * read it, and when it is null they skip the callback.
     */
    ExitListener exitListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        // The layout must be set before initViews so subclasses can find their views; initData
        // runs once views exist and before bindEvents attaches listeners.
        setContentView(getLayoutId());
        initViews();
        initData(savedInstanceState);
        bindEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog(false);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        dismissDialog(false);
        dismissLoading();
        BaseApplication.getInstance().removeActivity(this);
    }

    /**
     * While the activity is finishing the reference is only cleared, without dismissing; otherwise
     * a showing dialog is dismissed, with or without animation, first. Either way dialog is null
     * afterwards.
     */
    public void dismissDialog(boolean withAnim) {
        if (isFinishing()) {
            dialog = null;
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissDialog(withAnim);
            }
            dialog = null;
        }
    }

    public void showLoading() {
        if (!isFinishing()) {
            // Any earlier loading dialog is closed first, so at most one is held; nothing is shown
            // once the activity is finishing.
            dismissLoading();
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (isFinishing()) {
            loadingDialog = null;
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
    }

    protected void showExitDialog() {
        if (!isFinishing()) {
            // Shown before its texts and listeners are set; it is not cancelable, so it closes
            // only through one of the two button listeners.
            dialog = new ObbelixDialog(this,
                    getString(R.string.tips_exit_title),
                    getString(R.string.tips_exit_hit), false);
            dialog.show();
            dialog.setLeftButtonHighlight(true);
            dialog.setRightButtonHighlight(false);
            dialog.setLeftButtonText(getString(R.string.tips_exit_cancel));
            dialog.setRightButtonText(getString(R.string.tips_exit_ok));
            dialog.setCancelable(false);
            dialog.setPositiveListener(new ExitConfirmListener(this));
            dialog.setNegativeListener(new ExitCancelListener(this));
        }
    }

    protected void setExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void bindEvents();

    public interface ExitListener {
        void onConfirm();

        void onCancel();
    }
}
