/*
 * Base for the camera screens. onCreate fixes the setup order: content layout, extras, views, then
 * listeners. It also keeps the retake dialog and the loading dialog that subclasses show and
 * close.
 */
package com.obbelix.camera.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obbelix.camera.ui.dialog.LoadingDialog;
import com.obbelix.camera.ui.dialog.ObbelixDialog;

public abstract class BaseCameraActivity extends Activity {

    protected ObbelixDialog rephotoDialog;
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView and before setupViews, so subclasses have their data ready
        // when they build views from it.
        readExtras(savedInstanceState);
        setupViews();
        bindListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void readExtras(Bundle savedInstanceState);

    protected abstract void setupViews();

    protected abstract void bindListeners();

    /**
     * Closes the retake dialog only when it is showing and passes restartPreview through. The
     * reference is cleared in every case, so the next show builds a new dialog.
     */
    public void dismissRephotoDialog(boolean restartPreview) {
        if (rephotoDialog != null && rephotoDialog.isShowing()) {
            rephotoDialog.closeDialog(restartPreview);
        }
        rephotoDialog = null;
    }

    /**
     * Any earlier loading dialog is dismissed before a new one is created, so at most one is
     * tracked at a time.
     */
    protected void showLoading() {
        if (this != null) {
            dismissLoading();
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (this != null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } else {
            loadingDialog = null;
        }
    }
}
