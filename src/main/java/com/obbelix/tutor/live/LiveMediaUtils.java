/*
 * Groups the live screen's media helpers: reading a system volume as a fraction, and uploading
 * page images for an order. Uploads run uploadPages, then PageUploadTask, uploadImages,
 * ImageUploadTask and uploadImage, which builds signed form parameters and a file part for
 * postImage to queue with ImageManager. ImageUploadListener and ImageUploadCallback feed failures
 * back into uploadImage for a bounded retry.
 */
package com.obbelix.tutor.live;

import android.content.Context;
import android.media.AudioManager;

import com.android.volley.Request;
import com.au.calnovan.HexEncoder;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.live.LiveLog;
import com.obbelix.tutor.model.LiveImgUploadResult;
import com.obbelix.util.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LiveMediaUtils
{
    /**
     * 获取当前系统音量
     * 
     * @param context
     *            当前上下文
     * @param streamType
     *            0媒体音量，1通话音量
     * @return 音量比
     */
    public static float getVolumeRatio(Context context, int streamType)
    {
        // Stays 0 for a null context, a missing AudioManager or a streamType other than 0 or 1,
        // and checkVolumeLevel treats that 0 as low volume.
        float volumeRatio = 0.f;
        if (context == null)
        {
            return volumeRatio;
        }

        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr != null)
        {
            if (0 == streamType)
            {
                float curVolume = 0.f;
                float maxVolume = 0.f;
                maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                curVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Float division keeps the fraction, so volume 7 of a maximum of 15 gives about
                // 0.47.
                volumeRatio = curVolume / maxVolume;
            }
            else
                if (1 == streamType)
            {
                float curVolume = 0.f;
                float warningVolume = 0.f;
                warningVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                curVolume = audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                volumeRatio = curVolume / warningVolume;
            }
        }

        return volumeRatio;
    }

    public static void uploadPages(Context context, String orderId, List<String> pages,
            ResultCallback callback)
    {
        // Returns at once; the callback fires later from the task.
        new PageUploadTask(pages, context, orderId, callback).execute(new Void[0]);
    }

    public static void uploadImages(Context context, String orderId, List<String> pages)
    {
        new ImageUploadTask(pages, context, orderId).execute(new Void[0]);
    }

    static void uploadImage(Context context, String orderId, String imgPath, int index,
            int uploadCount)
    {
        LiveLog.e("upload live page ==========> orderId=" + orderId + ",index=" + index
                + ",uploadCount=" + uploadCount + ",imgPath=" + imgPath);
        if (orderId == null || imgPath == null)
        {
            return;
        }

        // Counts 1 to 3 are attempted, and 4 ends the retry chain that ImageUploadCallback drives.
        if (uploadCount > 3)
        {
            return;
        }

        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("orderId", orderId);
        postParams.put("", String.valueOf(index));

        // Keys are sorted and joined as key=value pairs separated by &, so the signed string does
        // not depend on HashMap iteration order.
        Object[] origins = postParams.keySet().toArray();
        Arrays.sort(origins);
        StringBuilder sb = new StringBuilder();
        int last = origins.length - 1;
        for (int i = 0; i < origins.length; ++i)
        {
            sb.append(origins[i]).append("=").append(postParams.get(origins[i]));

            if (i < last)
            {
                sb.append("&");
            }
        }

        String uid = UserSession.getLoginUid();
        // The token covers only the two entries put above, because token and uid are added after
        // it is computed.
        String token = HexEncoder.digest256(sb.toString());

        postParams.put("token", token);
        postParams.put("uid", uid);

        Request.a multiParams = null;
        // For a blank path or one that is not an existing regular file, multiParams stays null and
        // the request is still posted without a file part.
        if (StringUtils.isNotBlank(imgPath))
        {
            File file = new File(imgPath);
            if (file.exists() && file.isFile())
            {
                multiParams = new Request.a("file", imgPath, "image/jpeg", (String[][]) null);
            }
        }

        // The raised count makes a retry after failure count as the next attempt.
        postImage(context, postParams, multiParams, imgPath,
                new ImageUploadCallback(context, orderId, imgPath, index, uploadCount + 1));
    }

    private static void postImage(Context context, HashMap<String, String> postParams,
            Request.a rsParams, String imgPath, UploadCallback callback)
    {

        String url = UploadHelper.getUploadServer("", -1);

        BBRequest request = new BBRequest(url, postParams, rsParams, LiveImgUploadResult.class,
                new ImageUploadListener(imgPath, callback));

        ImageManager.getInstance(context).addRequest(request);
    }

    public interface ResultCallback
    {
        void onResult(Object... results);
    }

    /**
     * Codes sent by ImageUploadListener are 0 for success and -1 for failure.
     */
    interface UploadCallback
    {
        void onUploadResult(int resultCode);
    }
}
