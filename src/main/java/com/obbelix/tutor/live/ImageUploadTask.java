/*
 * Uploads a list of page image paths off the main thread by calling LiveMediaUtils.uploadImage
 * once per page. Each page starts as attempt 1 so that ImageUploadCallback can retry it. Nothing
 * runs after the loop.
 */
package com.obbelix.tutor.live;

import android.content.Context;

import com.obbelix.util.MultiThreadAsyncTask;

import java.util.List;

final class ImageUploadTask extends MultiThreadAsyncTask
{

    final Context context;
    final String orderId;
    final List pages;

    ImageUploadTask(List pages, Context context, String orderId)
    {
        this.pages = pages;
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    protected Object doInBackground(Object[] aVoid)
    {
        return uploadInBackground((Void[]) aVoid);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        onUploadFinished((Void) o);
    }

    protected Void uploadInBackground(Void... args)
    {
        int order = pages.size();
        for (int index = 0; index < order; index++)
        {
            // Indexes are 1-based in list order, so three paths are sent as 1, 2 and 3.
            LiveMediaUtils.uploadImage(context, orderId, (String) pages.get(index), index + 1, 1);
        }

        return null;
    }

    protected void onUploadFinished(Void aVoid)
    {
    }
}
