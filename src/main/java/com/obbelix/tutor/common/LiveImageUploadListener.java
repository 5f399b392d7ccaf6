/*
 * Reports the result of uploading an image during a live order through broadcasts, each tagged
 * with upload_task_id and live_order_id. a() sets status "-1", adds the task id to
 * ImageUploadHelper.uploadingTaskIds and saves the task; the reply and error handlers remove the
 * id again. On success the image is archived, the task row is deleted and the server URL is sent
 * as img_url. Every failure sends the local image path as img_url instead. Progress is broadcast
 * as a whole percent.
 */
package com.obbelix.tutor.common;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.data.db.UploadTaskDao;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.live.LiveLog;
import com.obbelix.tutor.model.LiveImgUploadResult;
import com.obbelix.util.AppUtils;
import com.obbelix.util.Logger;

/**
 * 直播上传图片的响应
 */
final class LiveImageUploadListener implements n.b<BBObject> {

    final UploadImageTask uploadTask;
    /**
     * Copied into every broadcast; UploadBroadcastReceiver drops intents whose live_order_id
     * differs from its session's orderId.
     */
    final String liveOrderId;
    final Context context;

    LiveImageUploadListener(UploadImageTask uploadTask, String orderId, Context context) {
        this.uploadTask = uploadTask;
        this.liveOrderId = orderId;
        this.context = context;
    }

    /**
     * Only isSuccess() decides success. A null reply and an unsuccessful reply both broadcast
     * live_upload_faile, but only the unsuccessful one shows a toast. The task row is deleted only
     * on success, so after a failure it stays as a() saved it.
     */
    @Override
    public void a(BBObject object) {
        ImageUploadHelper.uploadingTaskIds.remove(uploadTask.getTaskId());

        String taskId = uploadTask.getTaskId();
        if (object != null) {
            if (object.isSuccess()) {// 成功
                // A successful reply must be a LiveImgUploadResult, or this cast throws.
                LiveImgUploadResult uploadResult = (LiveImgUploadResult) object;
                ImageUploadHelper.archiveImage(uploadTask.getImagePath(), uploadResult.getImgUrl());
                UploadTaskDao.getInstance().deleteTask(taskId);

                Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_upload_success");
                intent.putExtra("upload_task_id", taskId);
                intent.putExtra("live_order_id", liveOrderId);

                intent.putExtra("img_url", uploadResult.getImgUrl());
                ImageUploadHelper.broadcastIntent(context, intent);
            } else {// 失败
                AppUtils.showToast(context, object.getMsg());
                LiveLog.e("orderId=" + liveOrderId + ",追加图片失败：" + object.getMsg());

                Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_upload_faile");
                intent.putExtra("upload_task_id", taskId);
                intent.putExtra("live_order_id", liveOrderId);

                intent.putExtra("img_url", uploadTask.getImagePath());
                ImageUploadHelper.broadcastIntent(context, intent);
            }
        } else {// 失败
            LiveLog.e("orderId=" + liveOrderId + ",追加图片失败：response is null");

            Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_upload_faile");
            intent.putExtra("upload_task_id", taskId);
            intent.putExtra("live_order_id", liveOrderId);

            intent.putExtra("img_url", uploadTask.getImagePath());
            ImageUploadHelper.broadcastIntent(context, intent);
        }
    }

    @Override
    public void a(float progress) {
        // Truncated to a whole percent: 0.999 gives 99, so 100 is sent only when progress is 1.0.
        int percent = (int) (progress * 100);
        Logger.debug(ImageUploadHelper.logTag, "直传上传进度：" + percent + "%"
            + "   taskId:" + uploadTask.getTaskId());
        Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_upload_progress");

        intent.putExtra("upload_progress", percent);
        intent.putExtra("upload_task_id", uploadTask.getTaskId());
        intent.putExtra("live_order_id", liveOrderId);
        ImageUploadHelper.broadcastIntent(context, intent);
    }

    /**
     * Sends the same failure broadcast as an unsuccessful reply, plus a toast and a log line with
     * the error message. The task row is kept.
     */
    @Override
    public void a(VolleyError error) {
        ImageUploadHelper.uploadingTaskIds.remove(uploadTask.getTaskId());
        AppUtils.showToast(context, error.getMessage());
        LiveLog.e("orderId=" + liveOrderId + ",追加图片失败：" + error.getMessage());

        Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_upload_faile");
        intent.putExtra("upload_task_id", uploadTask.getTaskId());
        intent.putExtra("img_url", uploadTask.getImagePath());

        intent.putExtra("live_order_id", liveOrderId);
        ImageUploadHelper.broadcastIntent(context, intent);
    }

    @Override
    public void a() {
        uploadTask.setStatus("-1");
        if (!ImageUploadHelper.uploadingTaskIds.contains(uploadTask.getTaskId())) {
            ImageUploadHelper.uploadingTaskIds.add(uploadTask.getTaskId());
        }

        // Saved with status "-1" so the row exists before any result arrives; only success deletes
        // it.
        UploadTaskDao.getInstance().saveTask(uploadTask);

        Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_upload_ing");
        intent.putExtra("upload_task_id", uploadTask.getTaskId());
        intent.putExtra("live_order_id", liveOrderId);

        ImageUploadHelper.broadcastIntent(context, intent);
    }
}
