/*
 * Shares to Weibo, or asks for authorization first. enqueue stores the request in ShareCache's
 * tertiary slot, which ShareWeiboActivity reads in onCreate, so it must run before share. share
 * checks the stored token and opens ShareWeiboActivity when the token is valid, otherwise
 * WeiboAuthActivity. getType returns 5.
 */
package com.obbelix.bangbang.share.channel;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.obbelix.bangbang.share.WeiboAuthActivity;
import com.obbelix.bangbang.share.ShareWeiboActivity;
import com.obbelix.bangbang.share.cache.ShareAuthHelper;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.bangbang.share.model.ShareContent;

public class WeiboShareChannel extends ShareChannel
{
    @Override
    public int getType()
    {
        return 5;
    }

    public WeiboShareChannel(Context context)
    {
        super(context);
    }

    public void share(ShareContent content)
    {
        Oauth2AccessToken accessToken = ShareAuthHelper.readAccessToken(context);
        // A null or expired token sends the user to WeiboAuthActivity instead of the share screen.
        if (accessToken != null && accessToken.isSessionValid())
        {
            Intent weiboShare = new Intent(context, ShareWeiboActivity.class);
            context.startActivity(weiboShare);
        }
        else
        {
            Intent authIntent = new Intent(context, WeiboAuthActivity.class);
            context.startActivity(authIntent);
        }
    }

    @Override
    public void enqueue(ShareRequest request)
    {
        ShareCache.getInstance().setTertiary(request);
    }
}
