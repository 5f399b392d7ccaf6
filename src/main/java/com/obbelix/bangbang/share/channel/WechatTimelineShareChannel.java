/*
 * Sends WeChat shares to the timeline: isTimelineScene returns true, selecting WXSceneTimeline,
 * and getType returns 4.
 */
package com.obbelix.bangbang.share.channel;

import android.content.Context;

public class WechatTimelineShareChannel extends WechatShareChannel
{

    public WechatTimelineShareChannel(Context context)
    {
        super(context);
    }

    @Override
    protected boolean isTimelineScene()
    {
        return true;
    }

    @Override
    public int getType()
    {
        return 4;
    }
}
