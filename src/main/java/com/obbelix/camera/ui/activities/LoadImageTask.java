/*
 * Loads a bitmap from a path string in the background, scaled against the screen's width and
 * height, while the publish activity shows a loading indicator. On the main thread it hides the
 * indicator and hands the bitmap to the activity.
 */
package com.obbelix.camera.ui.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.obbelix.camera.util.BitmapLoader;
import com.obbelix.camera.util.ScreenUtils;

class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    final ImagePublishActivity activity;

    LoadImageTask(ImagePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String[] params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onBitmapReady(bitmap);
    }

    @Override
    protected void onPreExecute() {
        // The loading indicator is not shown when the activity is already finishing.
        if (!activity.isFinishing()) {
            activity.showLoading();
        }
    }

    protected Bitmap decodeBitmap(String... params) {
        Bitmap result = null;
        // A null array or null first path skips decoding and returns null, and that null is still
        // passed to showBitmap.
        if (params != null && params[0] != null) {
            String path = params[0];
            // Strings containing a content or file scheme are parsed as a Uri; anything else is
            // loaded as a plain file path.
            if (path.contains("content://") || path.contains("file://")) {
                result = BitmapLoader.loadBitmap(activity.getApplicationContext(), Uri.parse(params[0]), ScreenUtils.getScreenWidth(activity.getApplicationContext()), ScreenUtils.getScreenHeight(activity.getApplicationContext()));
            } else {
                result = BitmapLoader.loadBitmap(activity.getApplicationContext(), path, ScreenUtils.getScreenWidth(activity.getApplicationContext()), ScreenUtils.getScreenHeight(activity.getApplicationContext()));
            }
        }
        return result;
    }

    protected void onBitmapReady(Bitmap bitmap) {
        activity.dismissLoading();
        activity.showBitmap(bitmap);
    }
}
