/*
 * Handles the outcome of submitting an upload task as a feed, along one of two paths chosen by
 * isLive. In live mode each outcome is only broadcast, tagged with the task id. Otherwise the task
 * row in UploadTaskDao and the FeedDetail with the same id in FeedDetailDao are written, and a
 * feed broadcast or ImageUploadHelper.updateFeedSearchResult carries the new stats. a() stores
 * status "-1" and adds the task id to the shared ImageUploadHelper.uploadingTaskIds; the reply and
 * error handlers take it out again before doing anything else. Progress is only logged.
 */
package com.obbelix.tutor.common;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.n;
import com.obbelix.bangbang.data.db.FeedDetailDao;
import com.obbelix.bangbang.data.db.UploadTaskDao;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.FeedDetail;
import com.obbelix.bangbang.model.FeedSearchResult;
import com.obbelix.bangbang.upload.UploadImageTask;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.Logger;
import com.obbelix.util.TimeUtils;

/**
 * 向服务器提交点FEED之后的响应
 */
final class FeedUploadListener implements n.b<BBObject> {
    /**
     * The task whose id keys every broadcast, DAO row and uploadingTaskIds entry, and whose local
     * image path is archived or shown on failure.
     */
    final UploadImageTask uploadTask;
    /**
     * Read in every handler: true means broadcast only, false means write to the task and feed
     * DAOs.
     */
    final boolean isLive;
    final Context context;

    FeedUploadListener(UploadImageTask uploadTask, boolean isLive, Context context) {
        this.uploadTask = uploadTask;
        this.isLive = isLive;
        this.context = context;
    }

    /**
     * A null reply counts as failure: live mode broadcasts live_feed_upload_faile, and non-live
     * mode stores a stand-alone FeedSearchResult with stats "22" and the local image path. A
     * non-null reply is cast to FeedSearchResult whether or not isSuccess() holds, so an
     * unsuccessful reply still takes the success path after its message is toasted.
     */
    @Override
    public void a(BBObject object) {
        // Removed first, so the id no longer counts as in flight whichever branch runs.
        ImageUploadHelper.uploadingTaskIds.remove(uploadTask.getTaskId());
        if (object == null) {
            if (isLive) {
                Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_feed_upload_faile");
                intent.putExtra("upload_task_id", uploadTask.getTaskId());
                ImageUploadHelper.broadcastIntent(context, intent);
            } else {
                FeedSearchResult searchResult = new FeedSearchResult();
                searchResult.setFid(uploadTask.getTaskId());
                searchResult.setStats("22");
                searchResult.setStatsDsc("搜索失败了，重拍试试");
                searchResult.setImgUrl(uploadTask.getImagePath());

                ImageUploadHelper.updateFeedSearchResult(context, uploadTask.getTaskId(), searchResult);
            }
        } else {
            if (!object.isSuccess()) {
                AppUtils.showToast(context, object.getMsg());
            }
            FeedSearchResult feedSearchResult = (FeedSearchResult) object;
            ImageUploadHelper.archiveImage(uploadTask.getImagePath(),
                    feedSearchResult.getImgUrl());
            if (isLive) {
                Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_feed_upload_success");
                intent.putExtra("upload_task_id", uploadTask.getTaskId());
                intent.putExtra("live_feed_bean", feedSearchResult);
                ImageUploadHelper.broadcastIntent(context, intent);
            } else {
                // Any non-null reply deletes the task row, whereas the error handler keeps it with
                // status "-2".
                UploadTaskDao.getInstance().deleteTask(uploadTask.getTaskId());
                // Stats choice: a non-empty answer list gives "21". With no answers, status code
                // 27 copies the code and the server message into the result, and any other code
                // gives "22" with the retake hint. Example: empty answers and status code 5 give
                // stats "22".
                if (feedSearchResult.getAnswers() != null && !feedSearchResult.getAnswers().isEmpty()) {
                    // 搜索到题目
                    feedSearchResult.setStats("21");
                    feedSearchResult.setStatsDsc("已搜到题目");
                } else {
                    if (object.getStatusCode() == 27) {
                        feedSearchResult.setStats(String.valueOf(object.getStatusCode()));
                        feedSearchResult.setStatsDsc(object.getMsg());
                    } else {
                        feedSearchResult.setStats("22");
                        feedSearchResult.setStatsDsc("搜索失败了，重拍试试");
                    }
                }
                ImageUploadHelper.updateFeedSearchResult(context, uploadTask.getTaskId(), feedSearchResult);
            }
        }
    }

    /**
     * Only logs. The cast truncates, so progress 0.456 logs 45%.
     */
    @Override
    public void a(float progress) {
        Logger.debug(ImageUploadHelper.logTag, "直传上传进度：" + ((int) (progress * 100)) + "%"
                + "   taskId:" + uploadTask.getTaskId());
    }

    /**
     * Toasts error.getMessage(). In non-live mode the task is saved with status "-2", and the
     * FeedDetail keyed by the task id is created or updated to "-2". The broadcast then sends the
     * task id as both upload_task_id and feed_id.
     */
    @Override
    public void a(VolleyError error) {
        ImageUploadHelper.uploadingTaskIds.remove(uploadTask.getTaskId());
        AppUtils.showToast(context, error.getMessage());

        if (isLive) {
            Intent intent = new Intent("com.obbelix.bangbang.broadcast.live_feed_upload_faile");
            intent.putExtra("upload_task_id", uploadTask.getTaskId());
            ImageUploadHelper.broadcastIntent(context, intent);
        } else {
            uploadTask.setStatus("-2");
            UploadTaskDao.getInstance().saveTask(uploadTask);
            // The feed id equals the task id, so this finds the feed that a() may have inserted.
            FeedDetail feed = FeedDetailDao.getInstance().findFeed(uploadTask.getTaskId());
            if (feed == null) {
                feed = new FeedDetail();
                feed.setFid(uploadTask.getTaskId());
                feed.setImg(uploadTask.getImagePath());
                // Integer division of server time by 1000, stored as a string; for example, 12345
                // becomes "12".
                feed.setCreateTime(String.valueOf(TimeUtils.getServerTime() / 1000));
                feed.setStats("-2");
                feed.setStatsDsc("上传失败");

                FeedDetailDao.getInstance().insertFeed(feed);
            } else {
                feed.setStats("-2");
                feed.setStatsDsc("上传失败");
                FeedDetailDao.getInstance().updateFeed(feed);
            }
            Intent intent = new Intent("com.obbelix.bangbang.broadcast.feed_upload_faile");

            intent.putExtra("upload_task_id", uploadTask.getTaskId());
            intent.putExtra("feed_id", uploadTask.getTaskId());
            ImageUploadHelper.broadcastIntent(context, intent);
        }
    }

    /**
     * Marks the task as uploading. The id is added only when absent, so repeated calls leave one
     * entry. In non-live mode it saves the task, creates or updates the FeedDetail with stats
     * "-1", the upload_status_ing text and hasUpload true, and broadcasts feed_upload_ing.
     */
    @Override
    public void a() {
        uploadTask.setStatus("-1");
        if (!ImageUploadHelper.uploadingTaskIds.contains(uploadTask.getTaskId())) {
            ImageUploadHelper.uploadingTaskIds.add(uploadTask.getTaskId());
        }
        if (!isLive) {
            UploadTaskDao.getInstance().saveTask(uploadTask);
            FeedDetail feed = FeedDetailDao.getInstance().findFeed(uploadTask.getTaskId());
            if (feed == null) {
                feed = new FeedDetail();
                feed.setFid(uploadTask.getTaskId());
                feed.setImg(uploadTask.getImagePath());
                feed.setCreateTime(String.valueOf(TimeUtils.getServerTime() / 1000));
                feed.setStats("-1");
                feed.setStatsDsc(context.getString(R.string.upload_status_ing));
                feed.setHasUpload(true);
                FeedDetailDao.getInstance().insertFeed(feed);
            } else {
                // For an existing feed, fid and img are rewritten but createTime is kept.
                feed.setFid(uploadTask.getTaskId());
                feed.setImg(uploadTask.getImagePath());
                feed.setStats("-1");
                feed.setStatsDsc(context.getString(R.string.upload_status_ing));
                feed.setHasUpload(true);
                FeedDetailDao.getInstance().updateFeed(feed);
            }
            Intent intent = new Intent("com.obbelix.bangbang.broadcast.feed_upload_ing");

            intent.putExtra("upload_task_id", uploadTask.getTaskId());
            intent.putExtra("feed_id", uploadTask.getTaskId());
            ImageUploadHelper.broadcastIntent(context, intent);
        }
    }
}
