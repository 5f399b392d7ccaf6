/*
 * Dialog button handler that dismisses the dialog and then asks the publish activity to upload the
 * bitmap and evaluation result captured when the listener was built.
 */
package com.obbelix.camera.ui.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.obbelix.camera.bean.ImEvalResult;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ImagePublishActivity activity;
    final ImEvalResult result;
    /**
     * Held by reference and passed unchanged to uploadImage.
     */
    final Bitmap bitmap;

    ConfirmClickListener(ImagePublishActivity activity, Bitmap bitmap, ImEvalResult result) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
        activity.uploadImage(bitmap, result);
    }
}
