/*
 * Sends WeChat shares to a chat session: isTimelineScene returns false, and getType returns 3.
 */
package com.obbelix.bangbang.share.channel;

import android.content.Context;

public class WechatSessionShareChannel extends WechatShareChannel
{
    @Override
    public int getType()
    {
        return 3;
    }


    public WechatSessionShareChannel(Context context)
    {
        super(context);
    }

    @Override
    protected boolean isTimelineScene()
    {
        return false;
    }

}
