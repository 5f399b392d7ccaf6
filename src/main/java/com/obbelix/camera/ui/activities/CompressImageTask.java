/*
 * Compresses a bitmap on a background thread into the user image file path. It uses the
 * compression value and scale rate carried by the evaluation result. Back on the main thread, it
 * either publishes that file with the same result or reports failure and re-enables the submit
 * button.
 */
package com.obbelix.camera.ui.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obbelix.bangbang.common.ImEvalIF;
import com.obbelix.camera.bean.ImEvalResult;
import com.obbelix.camera.util.CommonUtils;
import com.obbelix.camera.util.ImageFileHelper;
import com.obbelix.tutor.R;

class CompressImageTask extends AsyncTask<Bitmap, Void, String> {
    final ImagePublishActivity activity;
    final ImEvalResult result;

    CompressImageTask(ImagePublishActivity activity, ImEvalResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    protected String doInBackground(Bitmap[] params) {
        // The task must be executed with at least one bitmap, because only the first element is
        // read.
        return compressToTempFile(params);
    }

    @Override
    protected void onPostExecute(String path) {
        handleCompressed(path);
    }

    protected String compressToTempFile(Bitmap... params) {
        String userImagePath = ImageFileHelper.getUserImagePath(activity.getApplicationContext());
        // A return of 0 counts as success and yields the written path; any other code yields null.
        int ret = ImEvalIF.compressByPath(params[0], userImagePath, result.compressValue, result.scaleRate);
        return ret == 0 ? userImagePath : null;
    }

    protected void handleCompressed(String path) {
        // A null path shows an error toast instead of publishing, and submit may be tapped again.
        if (path == null) {
            CommonUtils.showToastResId(activity.getApplicationContext(), R.string.error_invalid_image_path);
            activity.views.submitButton.setClickable(true);
        } else {
            // The result that drove the compression settings is the one published alongside the
            // file.
            activity.publishResult(path, result);
        }
    }
}
