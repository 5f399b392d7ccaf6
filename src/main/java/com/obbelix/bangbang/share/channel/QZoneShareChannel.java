/*
 * Follows the QQ channel's flow, using the same primary ShareCache slot and QQShareActivity, but
 * marks the launch intent with share_to_qzone set to true; getType returns 2.
 */
package com.obbelix.bangbang.share.channel;

import android.content.Context;
import android.content.Intent;

import com.obbelix.bangbang.share.QQShareActivity;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.bangbang.share.model.ShareContent;

public class QZoneShareChannel extends ShareChannel
{
    @Override
    public int getType()
    {
        return 2;
    }


    public QZoneShareChannel(Context context)
    {
        super(context);
    }

    @Override
    public void share(ShareContent content)
    {
        Intent toQzone = new Intent(context, QQShareActivity.class);
        // This extra is the only difference from QQShareChannel's launch.
        toQzone.putExtra("share_to_qzone", true);
        context.startActivity(toQzone);
    }

    @Override
    public void enqueue(ShareRequest request)
    {
        ShareCache.getInstance().setPrimary(request);
    }
}
