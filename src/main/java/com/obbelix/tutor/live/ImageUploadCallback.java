/*
 * Retries a failed image upload. It keeps the arguments of one LiveMediaUtils.uploadImage call,
 * with the attempt count already raised by one, and on result -1 calls uploadImage again with
 * them.
 */
package com.obbelix.tutor.live;

import android.content.Context;

final class ImageUploadCallback implements LiveMediaUtils.UploadCallback
{

    final Context context;
    final String imagePath;
    final String orderId;
    final int index;
    final int uploadCount;

    ImageUploadCallback(Context context, String orderId, String imagePath, int index,
            int uploadCount)
    {
        this.context = context;
        this.orderId = orderId;
        this.imagePath = imagePath;
        this.index = index;
        this.uploadCount = uploadCount;
    }

    @Override
    public void onUploadResult(int result)
    {
        // Example: a first call with count 1 stores 2, later failures go to 3 and 4, and
        // uploadImage refuses 4, so there are three attempts in all; result 0 does nothing.
        if (result == -1)
        {
            LiveMediaUtils.uploadImage(this.context, this.orderId, this.imagePath, this.index,
                    this.uploadCount);
            return;
        }
    }
}
