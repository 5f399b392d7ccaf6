/*
 * Turns a ShareType's numeric code into a new ShareChannel for that platform, built with the given
 * Android Context. It also passes cache clearing through to ShareCache. Callers pick a ShareType,
 * call createShare and use the returned channel; every call builds a fresh channel object.
 */
package com.obbelix.bangbang.share.cache;

import android.content.Context;

import com.obbelix.bangbang.share.channel.QQShareChannel;
import com.obbelix.bangbang.share.channel.QZoneShareChannel;
import com.obbelix.bangbang.share.channel.ShareChannel;
import com.obbelix.bangbang.share.channel.WechatSessionShareChannel;
import com.obbelix.bangbang.share.channel.WechatTimelineShareChannel;
import com.obbelix.bangbang.share.channel.WeiboShareChannel;
import com.obbelix.bangbang.share.model.ShareType;

public class ShareFactory {

    /**
     * A null model fails at once with NullPointerException. A code with no case, such as TYPE_SMS
     * (6) or TYPE_UNDEFINED (-1), returns null, so callers must check the result.
     */
    public static ShareChannel createShare(Context context, ShareType model) {
        if (model == null) {
            throw new NullPointerException("null ShareType");
        }
        ShareChannel share = null;
        switch (model.getType()) {
            case ShareType.TYPE_QQ:
                share = new QQShareChannel(context);
                break;
            case ShareType.TYPE_QZONE:
                share = new QZoneShareChannel(context);
                break;
            case ShareType.TYPE_WECHAT:
                share = new WechatSessionShareChannel(context);
                break;
            case ShareType.TYPE_WECHAT_TIMELINE:
                share = new WechatTimelineShareChannel(context);
                break;
            case ShareType.TYPE_WEIBO_SINA:
                share = new WeiboShareChannel(context);
                break;
            default:
                share = null;
                break;
        }
        return share;
    }

    public static void clearShareCache() {
        ShareCache.clearAll();
    }

}
