/*
 * Shares to QQ by storing the request in ShareCache's primary slot in enqueue and, in share,
 * opening QQShareActivity with no extras. getType returns 1.
 */
package com.obbelix.bangbang.share.channel;

import android.content.Context;
import android.content.Intent;

import com.obbelix.bangbang.share.QQShareActivity;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.bangbang.share.model.ShareContent;

public class QQShareChannel extends ShareChannel
{

    public QQShareChannel(Context context)
    {
        super(context);
    }

    @Override
    public void share(ShareContent content)
    {
        Intent toQzone = new Intent(context, QQShareActivity.class);
        context.startActivity(toQzone);
    }

    @Override
    public int getType()
    {
        return 1;
    }


    @Override
    public void enqueue(ShareRequest request)
    {
        ShareCache.getInstance().setPrimary(request);
    }
}
