/*
 * Builds UploadImageTask objects for image uploads. When no key is given, a file name is generated
 * from the current time formatted by a shared SimpleDateFormat plus a random UUID. When an upload
 * token is present, a URL-style parameter string is built from the uid, app version code, channel,
 * device id, key and any extra fields. That string is passed to the task together with the raw
 * inputs.
 */
package com.obbelix.bangbang.common;

import android.annotation.SuppressLint;

import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * 生成图片上传任务的工厂方法类。
 *
 */
@SuppressLint("SimpleDateFormat")
public class UploadTaskFactory {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("");

    public static String generateImageFileName() {
        String uuid = UUID.randomUUID().toString();
        // The random UUID keeps generated names distinct even when two are created in the same
        // instant.
        return dateFormat.format(new Date()) + "-" + uuid + ".png";
    }

    /**
     * 生成一个上传任务。
     * <p/>
     * 根据文件键名，用户id，文件路径，上传凭证,自定义的key/value对生成一个上传任务。
     *
     * @param key         文件的键名。
     * @param uid         用户id。
     * @param filePath    文件路径。
     * @param uploadToken 上传凭证
     * @param extras      自定义字段。
     * @return 返回生成的上传任务
     */
    public static UploadImageTask createUploadTask(final String key,
                                                   String uid,
                                                   final String filePath, final String uploadToken,
                                                   final Map<String, String> extras) {

        String buildKey = null;
        // Every task therefore gets a non-null key: either the caller's key or a generated name.
        if (key == null) {
            // 如果文件的键名为null，则生成随机的文件名。
            buildKey = generateImageFileName();
        } else {
            buildKey = key;
        }

        String params = null;
        // Without a token, params stays null and the task is built with no parameter string.
        if (uploadToken != null) {
            StringBuffer stringBuffer = new StringBuffer();
            final BaseApplication app = BaseApplication.getInstance();
            // The $(etag) and $(fsize) placeholders are appended as literal text; this code never
            // replaces them.
            stringBuffer.append("uid=").append(uid) //
                    .append("&version=").append(DeviceInfo.getVersionCode(app)) //
                    .append("&platform=0").append("&channel=") //
                    .append(DeviceInfo.getChannel(app)) //
                    .append("&deviceId=") //
                    .append(UploadHelper.getDeviceId()) //
                    .append("&key=").append(buildKey) //
                    .append("&hash=$(etag)") //
                    .append("&fsize=$(fsize)");

            if (extras != null && extras.size() > 0) {
                String value = null;
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    // Only the "text" extra is URL-encoded as UTF-8; other extras are appended
                    // unchanged, so values containing & or = would change how the string splits.
                    if ("text".equals(entry.getKey())) {
                        try {
                            value = URLEncoder.encode(entry.getValue(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        value = entry.getValue();
                    }
                    stringBuffer.append("&").append(entry.getKey()).append("=").append(value);
                }
            }
            params = stringBuffer.toString();
        }

        // The extras map is passed on as well as being folded into params.
        return new UploadImageTask(uid, buildKey, filePath, uploadToken, params, extras);
    }
}
