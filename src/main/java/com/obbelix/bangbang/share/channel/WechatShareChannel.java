/*
 * Shares a webpage link to WeChat, optionally with a thumbnail. enqueue stores the request in
 * ShareCache's secondary slot, and share reads it back for error reporting, so enqueue must come
 * first. share picks a thumbnail source, and each path that sends ends in sendWebpage, directly or
 * through WechatImageListener. Subclasses choose chat or timeline through isTimelineScene, and
 * sendWebpage reads the content field that share sets first.
 */
package com.obbelix.bangbang.share.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.share.cache.ShareCache;
import com.obbelix.bangbang.share.exception.WechatClientNotExistException;
import com.obbelix.bangbang.share.model.ShareContent;
import com.obbelix.util.AppUtils;
import com.obbelix.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WechatShareChannel extends ShareChannel
{
    private IWXAPI wxApi;
    private ShareContent content;
    private ShareRequest request;

    public WechatShareChannel(Context context)
    {
        super(context);
        wxApi = WXAPIFactory.createWXAPI(context, "");
        wxApi.registerApp("");
    }

    public void share(ShareContent shareContent)
    {
        // Read before the install check because the not-installed branch reports through this
        // request's callback.
        request = ShareCache.getInstance().getSecondary();
        if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI())
        {
            // With the app present but null content, nothing is sent and no callback fires.
            if (shareContent != null)
            {
                content = shareContent;
                if (StringUtils.isNotBlank(content.getContent()))
                {

                    // Asynchronous: the listener calls sendWebpage later, after content has been
                    // stored above.
                    ImageManager.getDefaultInstance().loadBitmap(shareContent.getContent(), new WechatImageListener(this));
                }
                else if (StringUtils.isNotBlank(content.getImageUrl()))
                {
                    File imageFile = new File(content.getImageUrl());
                    if (!imageFile.exists())
                    {
                        // A missing file shows its path in a toast, and the page is shared without
                        // a thumbnail.
                        AppUtils.showToast(context, content.getImageUrl());
                        sendWebpage(null);
                    }
                    else
                    {
                        Bitmap bitmap = BitmapFactory.decodeFile(content.getImageUrl());
                        sendWebpage(bitmap);
                    }

                }
                else
                {
                    sendWebpage(null);
                }
            }
        }
        else
        {
            if (request.getCallback() != null)
            {
                request.getCallback().notifyError(request.getChannel(), -1, new WechatClientNotExistException());
            }
        }
    }

    void sendWebpage(Bitmap bitmap)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        // getExtra() is the link target, and getShareUrl() becomes the description.
        webpage.webpageUrl = content.getExtra();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getShareUrl();
        if (bitmap != null)
        {
            try
            {
                // Scaled to 120 by 120 with filtering, regardless of aspect ratio.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                // createScaledBitmap can return the same object when the size already matches;
                // recycling it then would break the thumbnail, so only a distinct original is
                // freed.
                if (!bitmap.equals(thumbBmp))
                {
                    bitmap.recycle();
                }
                // compressBitmap recycles thumbBmp after encoding, so it must not be used
                // afterwards.
                msg.thumbData = compressBitmap(thumbBmp, true);

                // Encoded thumbnails over 32768 bytes are dropped, and the page is sent without
                // one.
                if (msg.thumbData.length > (1024 * 32))
                {
                    msg.thumbData = null;
                }
            }
            catch (Exception e)
            {
                // A failure while building the thumbnail is only logged; the message is still
                // sent.
                e.printStackTrace();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isTimelineScene() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    protected boolean isTimelineScene()
    {
        return false;
    }


    private String buildTransaction(final String type)
    {
        // Type prefix followed by the current time in milliseconds; a null type gives the
        // milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static byte[] compressBitmap(Bitmap bitmap, boolean isCleanMem)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // With isCleanMem true the input bitmap is recycled, so callers passing true must not
        // touch it again.
        if (isCleanMem)
        {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try
        {
            baos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void enqueue(ShareRequest request)
    {
        ShareCache.getInstance().setSecondary(request);
    }


}
