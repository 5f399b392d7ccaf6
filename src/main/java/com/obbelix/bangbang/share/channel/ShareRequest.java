/*
 * Immutable record of one pending share: the channel that performs it, the callback for its
 * outcome, and the content to send.
 */
package com.obbelix.bangbang.share.channel;

import com.obbelix.bangbang.share.model.ShareContent;

/**
 * A pending share: its channel, the callback that gets the result, and the content.
 */
public class ShareRequest
{
    private final ShareChannel channel;
    private final ShareCallback callback;
    private final ShareContent content;

    public ShareRequest(ShareChannel channel, ShareCallback callback, ShareContent content)
    {
        this.channel = channel;
        this.callback = callback;
        this.content = content;
    }

    public ShareChannel getChannel()
    {
        return channel;
    }

    public ShareCallback getCallback()
    {
        return callback;
    }

    public ShareContent getContent()
    {
        return content;
    }

    /**
     * Returns the same object as getContent; both names stay in use.
     */
    public ShareContent getShareContent()
    {
        return content;
    }
}
