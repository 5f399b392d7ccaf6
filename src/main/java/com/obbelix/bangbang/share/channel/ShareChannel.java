package com.obbelix.bangbang.share.channel;

import android.content.Context;

import com.obbelix.bangbang.share.model.ShareContent;

/**
 * One way to share (QQ, Qzone, WeChat, Weibo). A request is enqueued in ShareCache, then share
 * starts it; the result goes to the request's callback.
 */
public abstract class ShareChannel
{
    protected Context context;

    public ShareChannel(Context context)
    {
        this.context = context;
    }

    public abstract void share(ShareContent content);

    public abstract void enqueue(ShareRequest request);

    /**
     * Same as enqueue.
     */
    public void setCallback(ShareRequest request)
    {
        enqueue(request);
    }

    /**
     * The ShareType number of this channel.
     */
    public int getType()
    {
        return 0;
    }
}
