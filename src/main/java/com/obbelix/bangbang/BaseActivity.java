/*
 * Base activity that routes broadcast calls through LocalBroadcastManager, registers itself with
 * BaseApplication for its lifetime, reports page start and end to Bugtags and TCAgent, and holds
 * one ObbelixDialog and one LoadingDialog reference. The destroyed flag is set last in onDestroy.
 * After that the show methods do nothing and the dismiss methods only clear references.
 */
package com.obbelix.bangbang;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.bugtags.library.Bugtags;
import com.tendcloud.tenddata.TCAgent;
import com.obbelix.bangbang.views.LoadingDialog;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.util.BaseApplication;

public abstract class BaseActivity extends FragmentActivity {
    // 对话框
    public ObbelixDialog dialog;
    /**
     * Replaced on each showLoading call; null when no loading dialog is held.
     */
    protected LoadingDialog loadingDialog;
    private boolean destroyed = false;

    @Override
    public void sendBroadcast(Intent intent) {
        // Broadcasts sent this way stay inside the app process and only reach receivers registered
        // through the overridden registerReceiver.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(intent);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter) {

        // Registrations made after onDestroy are ignored, and the method always returns null, so
        // no sticky intent is ever handed back.
        if (!destroyed) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(receiver, filter);
        }
        return null;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(receiver);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // The page name is the runtime subclass's simple name, which matches the onPageEnd call in
        // onPause.
        TCAgent.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
        // Open dialogs are closed first; once destroyed is set, the dismiss calls only drop the
        // references.
        dismissDialog(false);
        dismissLoading();
        destroyed = true;
    }

    /**
     * ObbelixDialog dismiss method.
     *
     * @param withAnim 是否带退出动画效果
     */
    public void dismissDialog(boolean withAnim) {
        if (isActivityDestroyed()) {
            dialog = null;
            return;
        } else {
            // Only a dialog that is showing is dismissed, but the field is cleared either way.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissDialog(withAnim);
            }
            dialog = null;
        }
    }

    /**
     * Replaces the reference without dismissing any dialog held before.
     */
    public void setDialog(ObbelixDialog dialog) {
        this.dialog = dialog;
    }

    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        // Closes any earlier loading dialog so that only one is held and shown.
        dismissLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    public void showLoadingWithMessage(final String message) {
        if (isActivityDestroyed()) {
            return;
        }
        dismissLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setMessage(message);
    }

    public void dismissLoading() {
        if (isActivityDestroyed()) {
            loadingDialog = null;
            return;
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

}
