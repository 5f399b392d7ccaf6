/*
 * Uploads photo tasks as multipart requests through ImageManager's queue, along two paths that
 * share the same preparation: uploadImage goes to the feed search endpoint and submitLiveUpload to
 * the live order endpoint. Each path first skips a task whose id is in uploadingTaskIds. It then
 * queues a start report with the file name, clarity and start time. Next it builds signed
 * parameters with buildUploadParams, attaching the image only when the path names an existing
 * file, and hands the reply to a listener object. Other helpers move finished images into the app
 * image directory, save a search result into the stored feed and announce it by local broadcast.
 */
package com.obbelix.tutor.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.common.StoragePathHelper;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.data.db.FeedDetailDao;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.FeedAnswer;
import com.obbelix.bangbang.model.FeedDetail;
import com.obbelix.bangbang.model.FeedSearchResult;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.tutor.model.LiveImgUploadResult;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;
import com.obbelix.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

public class ImageUploadHelper {

    static final String logTag = ImageUploadHelper.class.getSimpleName();
    /**
     * A Vector, so its contains, add and remove calls are each synchronized; it is read here to
     * skip tasks whose ids are listed as in flight.
     */
    static Vector<String> uploadingTaskIds = new Vector<>();

    private ImageUploadHelper() {
    }

    public static boolean isUploading(String taskId) {
        return uploadingTaskIds.contains(taskId);
    }

    /**
     * The broadcast reaches only receivers registered with LocalBroadcastManager in this process.
     */
    static void broadcastIntent(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * task.getParams() must not be null here. A missing photoType, blur_value or city becomes an
     * empty string and a missing ocrTime becomes "0", so these keys are always signed; orderId is
     * added only when liveOrderId is set. The timestamp is the server time divided by 1000, while
     * beginUploadTime keeps the undivided value passed in.
     */
    private static HashMap<String, String> buildUploadParams(Context context, UploadImageTask task, long uploadStartTime) {
        Map<String, String> params = task.getParams();
        String ssesionId = UserSession.getLoginUid();
        String cityName = null;
        BBLocation location = AppSettings.getLocation(context);
        if (location != null) {
            cityName = location.getCityName();
        }
        String blur = params.get("blur_value");
        String photoType = params.get("photoType");
        String ocrTime = params.get("ocrTime");
        String orderId = params.get("liveOrderId");
        long timestamp = TimeUtils.getServerTime() / 1000;

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", ssesionId);
        requestParams.put("photoType", photoType == null ? "" : photoType);
        requestParams.put("clarity", blur == null ? "" : blur);
        requestParams.put("city", cityName == null ? "" : cityName);
        requestParams.put("beginUploadTime", String.valueOf(uploadStartTime));
        requestParams.put("estimateCostTime", ocrTime == null ? "0" : ocrTime);
        if (orderId != null) {
            requestParams.put("orderId", orderId);
        }
        // 按键名排序后拼接参数，用于生成token
        Set<String> keySet = requestParams.keySet();
        // Sorting the keys makes the signed string independent of HashMap order. Example: with
        // uid=5, photoType=1, clarity=80, an empty city, beginUploadTime=1000 and
        // estimateCostTime=0, the string is
        // beginUploadTime=1000&city=&clarity=80&estimateCostTime=0&photoType=1&uid=5, with no
        // trailing ampersand.
        Object[] keys = keySet.toArray();
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (int i = 0, len = keys.length; i < len; i++) {
            builder.append(keys[i]).append("=").append(requestParams.get(keys[i]));
            if (i < len - 1) {
                builder.append("&");
            }
        }
        // The token is derived from the sorted string and the seconds timestamp. It is added after
        // signing, so it is not part of its own input; putting uid again stores the same value.
        String md5Sign = UploadHelper.encryptStringWithTimestamp(timestamp, builder.toString());
        requestParams.put("token", md5Sign);
        requestParams.put("uid", ssesionId);
        return requestParams;
    }

    /**
     * Moves rather than copies the source file into the app image directory, under the MD5 of
     * fileName, so the same fileName always maps to the same target. A failed move, such as when
     * the target already exists, is logged and swallowed.
     */
    public static void archiveImage(String srcPath, String fileName) {
        String disPath = StoragePathHelper.getImageDir(BaseApplication.getInstance()) + "/" + StringUtils.md5(fileName);
        try {
            FileUtils.moveFile(new File(srcPath), new File(disPath));
            Logger.error(logTag, "remove img success, srcPath:" + srcPath + " ,disPath:" + disPath);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(logTag, "remove img fail:" + srcPath + " ,disPath:" + disPath);
        }
    }

    /**
     * When a stored feed exists for taskId, the search result is copied onto it and saved under
     * the same taskId. A blank fid keeps the feed's old fid and image and makes the broadcast
     * report taskId as feed_id. The broadcast is sent even when no feed is stored, and it then
     * carries the result's fid as is.
     */
    static void updateFeedSearchResult(Context context, String taskId, FeedSearchResult result) {
        FeedDetail feedDetail = FeedDetailDao.getInstance().findFeed(taskId);
        String feedId = result.getFid();
        if (feedDetail != null) {
            if (StringUtils.isBlank(feedId)) {
                feedId = taskId;
            } else {
                feedDetail.setFid(result.getFid());
                feedDetail.setImg(result.getImgUrl());
            }
            feedDetail.setStats(result.getStats());
            feedDetail.setStatsDsc(result.getStatsDsc());
            feedDetail.setDomain(result.getDomain());
            feedDetail.setAnswers(result.getAnswers());
            feedDetail.setLiveAble(result.isLiveAble());
            feedDetail.setHasUpload(false);
            feedDetail.setLiterId(result.getLiterId());
            feedDetail.setLiterTitle(result.getLiterTitle());

            // The subject comes from the first answer only; an empty or missing answer list gives
            // the marker subject_unknow.
            List<FeedAnswer> answers = result.getAnswers();
            if (answers != null && !answers.isEmpty()) {
                feedDetail.setSubject(answers.get(0).getSubject());
            } else {
                feedDetail.setSubject("subject_unknow");
            }
            FeedDetailDao.getInstance().saveFeedDetail(taskId, feedDetail);
        }

        Intent broadcastIntent = new Intent("com.obbelix.bangbang.broadcast.feed_search_success");
        broadcastIntent.putExtra("upload_task_id", taskId);
        broadcastIntent.putExtra("feed_id", feedId);
        broadcastIntent(context, broadcastIntent);
    }

    public static void uploadImage(Context context, UploadImageTask task) {
        // Returns before any request when the task id is already listed as uploading.
        boolean isata = isUploading(task.getTaskId());
        if (isata) {
            return;
        }

        // blur defaults to 100 and ocrTime to 0. A blur_value or ocrTime that is not numeric
        // throws NumberFormatException out of this method before anything is queued.
        int blur = 100;
        int ocrTime = 0;

        Map<String, String> params = task.getParams();
        if (params != null) {
            String blurStr = params.get("blur_value");
            if (StringUtils.isNotBlank(blurStr)) {
                blur = Integer.valueOf(blurStr);
            }

            String ocrTimeStr = params.get("ocrTime");
            if (StringUtils.isNotBlank(ocrTimeStr)) {
                ocrTime = Integer.valueOf(ocrTimeStr);
            }
        }

        long uploadStartTime = TimeUtils.getServerTime();
        // The id sent in the start report is the text after the last slash of the image path, or
        // the task id when there is no path. Example: /sdcard/a/b.jpg reports b.jpg.
        String sz = task.getTaskId();
        if (task.getImagePath() != null) {
            int index = task.getImagePath().lastIndexOf("/");
            sz = task.getImagePath().substring(index + 1); // 文件名
        }

        // The start report is queued before the upload; both requests are asynchronous and use the
        // application context.
        reportUploadStart(context.getApplicationContext(), sz, blur, uploadStartTime);
        uploadImageToFeedSearch(context.getApplicationContext(), task, uploadStartTime);

    }

    /**
     * res_type equal to "2" sets the isLive flag passed to FeedUploadListener. Without an existing
     * image file, uploadData stays null while the signed parameters are still sent.
     */
    private static void uploadImageToFeedSearch(Context context, UploadImageTask task, long uploadStartTime) {
        HashMap<String, String> params = buildUploadParams(context, task, uploadStartTime);

        String resType = task.getParams().get("res_type");
        String liveType = String.valueOf(2);
        boolean isLive = liveType.equals(resType);
        Request.a uploadData = null;
        String imagePath = task.getImagePath();
        if (StringUtils.isNotBlank(imagePath)) {
            File upLoadFile = new File(imagePath);
            if (upLoadFile.exists() && upLoadFile.isFile()) {
                uploadData = new Request.a("file", imagePath, "image/jpeg",
                        (String[][]) null);
            }
        }
        String url;
        // When AppSettings.isUserNotLoginButTry() is true, a different endpoint id is used for the
        // same request.
        if (AppSettings.isUserNotLoginButTry()) {
            url = UploadHelper.getUploadUrl("1000140");
        } else {
            url = UploadHelper.getUploadUrl("1000093");
        }
        BBRequest<FeedSearchResult> request = new BBRequest<>(url, params,
                uploadData, FeedSearchResult.class, new FeedUploadListener(
                task, isLive, context));
        ImageManager.getInstance(context).addRequest(request);
    }


    /**
     * Follows the same skip check, defaults and start report as uploadImage, but passes the
     * caller's context as given and takes the live order path.
     */
    public static void submitLiveUpload(Context context, UploadImageTask task) {
        boolean isata = isUploading(task.getTaskId());
        if (isata) {
            return;
        }

        int blur = 100;
        int ocrTime = 0;

        Map<String, String> params = task.getParams();
        if (params != null) {
            String blurStr = params.get("blur_value");
            if (StringUtils.isNotBlank(blurStr)) {
                blur = Integer.valueOf(blurStr);
            }

            String ocrTimeStr = params.get("ocrTime");
            if (StringUtils.isNotBlank(ocrTimeStr)) {
                ocrTime = Integer.valueOf(ocrTimeStr);
            }
        }

        long uploadStartTime = TimeUtils.getServerTime();
        String sz = task.getTaskId();
        if (task.getImagePath() != null) {
            int index = task.getImagePath().lastIndexOf("/");
            sz = task.getImagePath().substring(index + 1); // 文件名
        }

        reportUploadStart(context, sz, blur, uploadStartTime);
        uploadLiveOrderImage(context, task, uploadStartTime);

    }

    private static void uploadLiveOrderImage(Context context, UploadImageTask task, long uploadStartTime) {
        // A task without liveOrderId sends nothing more, although submitLiveUpload has already
        // queued its start report.
        String orderId = task.getParams().get("liveOrderId");
        if (orderId == null) {
            return;
        }
        HashMap<String, String> params = buildUploadParams(context, task, uploadStartTime);

        Request.a uploadData = null;
        String imagePath = task.getImagePath();
        if (StringUtils.isNotBlank(imagePath)) {
            File upLoadFile = new File(imagePath);
            if (upLoadFile.exists() && upLoadFile.isFile()) {
                uploadData = new Request.a("file", imagePath, "image/jpeg",
                        (String[][]) null);
            }
        }
        // Besides the task and context, LiveImageUploadListener also gets the order id read above.
        BBRequest<LiveImgUploadResult> request = new BBRequest<>(
                UploadHelper.getUploadUrl("3000013"),
                params, uploadData, LiveImgUploadResult.class,
                new LiveImageUploadListener(task, orderId, context));

        ImageManager.getInstance(context).addRequest(request);
    }


    /**
     * The report carries only id, clarity and start time, with no token, and its reply is handed
     * to a NoOpUploadListener.
     */
    public static void reportUploadStart(Context context, String sz, int blur, long uploadStartTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", sz);
        params.put("clarity", String.valueOf(blur));
        params.put("beginUploadTime", String.valueOf(uploadStartTime));
        BBRequest<BBObject> request = new BBRequest<>(
                UploadHelper.getUploadUrl("1000037"),
                params,
                BBObject.class,  new NoOpUploadListener());

        ImageManager.getInstance(context).addRequest(request);
    }

}
