/*
 * Handles the Weibo API's replies for ShareWeiboActivity, reading and writing the activity's
 * package-level fields. Both callbacks first re-enable the share button and dismiss the loading
 * view that performShare set up. They then report to the request's callback, when one is set.
 */
package com.obbelix.bangbang.share;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.obbelix.bangbang.share.channel.ShareChannel;
import com.obbelix.util.Logger;

class ShareRequestListener implements RequestListener
{

    final ShareWeiboActivity activity;

    ShareRequestListener(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response)
    {
        activity.shareButton.setEnabled(true);
        activity.dismissLoading();
        if (!TextUtils.isEmpty(response))
        {
            Logger.info(ShareWeiboActivity.TAG, response);
            // Branches on the JSON's leading key: a reply starting with statuses is a status list
            // whose size is toasted, one starting with created_at is taken as the posted status,
            // and anything else is shown as a raw toast.
            if (response.startsWith("{\"statuses\""))
            {
                // 调用 StatusList#parse 解析字符串成微博列表对象
                StatusList statuses = StatusList.parse(response);
                if (statuses != null && statuses.total_number > 0)
                {
                    Toast.makeText(activity, "" + statuses.statusList.size(),
                            Toast.LENGTH_LONG).show();
                }
            }
            else if (response.startsWith("{\"created_at\""))
            {
                if (activity.request.getCallback() != null)
                {
                    // Success reports Activity.RESULT_OK with no data map and then closes the
                    // screen; an empty or null response skips all three branches and leaves the
                    // screen open.
                    activity.request.getCallback().notifyResultWithData((ShareChannel) activity.request.getChannel(), Activity.RESULT_OK, null);
                }
                activity.finish();
            }
            else
            {
                Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e)
    {
        activity.shareButton.setEnabled(true);
        activity.dismissLoading();
        Logger.error(ShareWeiboActivity.TAG, e.getMessage());
        if (activity.request.getCallback() != null)
        {
            // Errors are reported with status -1 and the exception, and the screen stays open with
            // the button enabled again.
            activity.request.getCallback().notifyError(activity.request.getChannel(), -1, e);

        }
    }
}
