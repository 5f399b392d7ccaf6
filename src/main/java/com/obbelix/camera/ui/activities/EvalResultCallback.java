/*
 * Connects one blur check to ImagePublishActivity for a single bitmap. Start shows loading unless
 * the activity is finishing. A result goes to handleResult together with the same bitmap. Finish
 * hides loading and makes submit clickable again.
 */
package com.obbelix.camera.ui.activities;

import android.graphics.Bitmap;

import com.obbelix.camera.bean.ImEvalResult;
import com.obbelix.camera.blur.BlurCheckListener;

class EvalResultCallback implements BlurCheckListener {
    final ImagePublishActivity activity;
    final Bitmap bitmap;

    EvalResultCallback(ImagePublishActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onBlurCheckResult(ImEvalResult evalResult) {
        activity.handleResult(bitmap, evalResult);
    }

    @Override
    public void onBlurCheckFinished() {
        // Re-enables submit, which submitCrop turned off; an upload that the result starts turns it off again.
        activity.dismissLoading();
        activity.views.submitButton.setClickable(true);
    }

    @Override
    public void onBlurCheckStarted() {
        if (!activity.isFinishing()) {
            activity.showLoading();
        }
    }

}
