/*
 * Base fragment that logs a user event on first creation when a subclass names one, and saves no
 * instance state. It holds one ObbelixDialog and one LoadingDialog, which onDestroy closes. Unlike
 * BaseActivity, destroyed is set before the dismiss calls, and those calls do not check it, so
 * open dialogs are still closed. Only showLoading reads the flag.
 */
package com.obbelix.bangbang;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.ObbelixUserEvent;
import com.obbelix.bangbang.views.LoadingDialog;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.util.BaseApplication;

public abstract class BaseFragment extends Fragment {

    // 对话框
    protected ObbelixDialog obbelixDialog;
    protected LoadingDialog loadingDialog;
    private boolean destroyed = false;

    public BaseFragment() {
        setRetainInstance(false);
    }

    /**
     * 在{@link Fragment#onCreate(Bundle)}中调用{@link #getEventName()}获取事件名称,
     * 然后记录事件。如果{@link #getEventName()}返回null，则不记录。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null savedInstanceState means the fragment is being recreated, so the event is
        // logged only on a fresh creation.
        if (savedInstanceState == null && getEventName() != null)
            UserEventLogger.recordEvent(new ObbelixUserEvent(getEventName()));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * 获得全局的应用程序context,便于调用一些方法
     */
    public Context getAppContext() {
        // While the fragment is detached, getActivity() is null, so the application instance
        // supplies the context.
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }
        return BaseApplication.getInstance().getApplicationContext();
    }

    /**
     * 重写此方法返回事件名称. 返回null，用户事件将不会被记录
     */
    protected String getEventName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        dismissDialog(false);
        dismissLoading();
    }

    /**
     * {@link Fragment#onDestroy()}中自动调用此方法取消Dialog显示。
     */
    protected void dismissDialog(boolean withAnim) {
        if (obbelixDialog != null && obbelixDialog.isShowing()) {
            obbelixDialog.dismissDialog(withAnim);
        }
        obbelixDialog = null;
    }

    public void showLoading() {
        // An attached activity is needed to build the dialog; after destroy or while detached, the
        // call does nothing.
        if (isFragmentDestroyed() || getActivity() == null) {
            return;
        }

        // Any earlier dialog is closed before the reference is replaced.
        dismissLoading();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    public void dismissLoading() {
        // The reference is cleared even if the dialog was already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        loadingDialog = null;
    }

    /**
     * {@link Fragment#onDestroy()}中赋值,一般不重载此方法
     */
    protected boolean isFragmentDestroyed() {
        return destroyed;
    }

}
