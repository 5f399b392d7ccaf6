/*
 * Starts the page image upload for an order and then reports to an optional ResultCallback. The
 * background step hands a non-empty list to LiveMediaUtils.uploadImages, and onPostExecute calls
 * onResult with no arguments.
 */
package com.obbelix.tutor.live;

import android.content.Context;

import com.obbelix.live.LiveLog;
import com.obbelix.util.MultiThreadAsyncTask;

import java.util.List;

final class PageUploadTask extends MultiThreadAsyncTask
{

    final Context context;
    final LiveMediaUtils.ResultCallback callback;
    final String orderId;
    final List pages;

    PageUploadTask(List pages, Context context, String orderId, LiveMediaUtils.ResultCallback callback)
    {
        this.pages = pages;
        this.context = context;
        this.orderId = orderId;
        this.callback = callback;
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
        // uploadImages only starts another task, so the callback fires once uploads are started;
        // an empty list uploads nothing but still reaches the callback.
        if (!pages.isEmpty())
        {
            LiveLog.e("page upload size = ：" + pages.size());
            LiveMediaUtils.uploadImages(context, orderId, pages);
        }

        return null;
    }

    protected void onUploadFinished(Void aVoid)
    {
        if (callback != null)
        {
            callback.onResult();
        }
    }
}
