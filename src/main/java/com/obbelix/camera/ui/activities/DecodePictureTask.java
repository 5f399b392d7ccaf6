/*
 * Turns camera JPEG bytes into a bitmap on a background thread. Then, on the main thread, it
 * rotates the bitmap by the preview's display orientation and passes it to
 * CameraActivity.openPublish with type 1. On failure it shows a toast and restarts the preview
 * instead. Only the first byte array given to execute is used.
 */
package com.obbelix.camera.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obbelix.camera.util.CommonUtils;
import com.obbelix.tutor.R;

class DecodePictureTask extends AsyncTask<byte[], Void, Bitmap> {

    final PictureTakenCallback pictureCallback;

    DecodePictureTask(PictureTakenCallback pictureCallback) {
        this.pictureCallback = pictureCallback;
    }

    @Override
    protected Bitmap doInBackground(byte[]... cameraData) {
        return decodeJpeg(cameraData);
    }

    @Override
    protected void onPostExecute(Bitmap photo) {
        rotateAndDeliver(photo);
    }

    protected Bitmap decodeJpeg(byte[]... cameraData) {
        // Null or missing arguments, or a null first array, yield null, which rotateAndDeliver
        // treats as a failed shot.
        if (cameraData == null || cameraData.length == 0) {
            return null;
        }

        Bitmap photo = null;

        byte[] data = cameraData[0];
        if (data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, halving memory for a full-size
            // photo.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            photo = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        return photo;
    }

    protected void rotateAndDeliver(Bitmap photo) {
        try {
            // Rotation creates a new bitmap; with orientation 90, a 4000x3000 decode becomes
            // 3000x4000. If memory runs out, photo keeps the unrotated decode, which is still
            // delivered.
            if (photo != null && pictureCallback.activity.views.preview.getCameraDisplayOrientation() != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(pictureCallback.activity.views.preview.getCameraDisplayOrientation());
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (photo == null) {
            Log.d(CameraActivity.TAG, "take picture onPostExecute: path == null");
            CommonUtils.showToastResIdWithDuration(
                    pictureCallback.activity.getBaseContext(),
                    R.string.take_photo_fail,
                    Toast.LENGTH_SHORT);
            // Android's camera stops its preview after takePicture, so the preview is restarted to
            // let the user shoot again.
            pictureCallback.activity.views.preview.startPreview();
        } else {
            pictureCallback.activity.openPublish(photo, null, 1);
        }
    }

}
