/*
 * Passes image loader results to WechatShareChannel.sendWebpage, so a WeChat share still goes out,
 * without a thumbnail, when loading fails.
 */
package com.obbelix.bangbang.share.channel;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.k;

class WechatImageListener implements k.d<Bitmap>
{


    final WechatShareChannel wechatChannel;

    WechatImageListener(WechatShareChannel wechatChannel)
    {
        this.wechatChannel = wechatChannel;
    }

    @Override
    public void a()
    {

    }

    @Override
    public void a(Bitmap bitmap)
    {

    }

    @Override
    public void a(VolleyError error)
    {
        // A failed load sends the page with no thumbnail.
        wechatChannel.sendWebpage(null);

    }

    @Override
    public void a(k.c response, boolean isImmediate)
    {
        // A response whose b() is null sends nothing here.
        if (response != null && response.b() != null)
        {
            wechatChannel.sendWebpage(response.b());
        }

    }
}
