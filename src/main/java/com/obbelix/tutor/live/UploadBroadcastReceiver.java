/*
 * Applies upload broadcasts to the LiveViewSession. Live image progress, success and failure
 * update the session's upload progress and image list, and success also passes the image URL to
 * LiveManager.uploadQuestionImage. A feed result for session.uploadBean either starts a new
 * question, when the result allows live, or shows a message and sets the status button text.
 */
package com.obbelix.tutor.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbelix.bangbang.model.FeedSearchResult;
import com.obbelix.live.LiveManager;

class UploadBroadcastReceiver extends BroadcastReceiver {
  final LiveViewSession session;

  UploadBroadcastReceiver(LiveViewSession paramViewSession) {
    this.session = paramViewSession;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    // Live image broadcasts are matched on live_order_id, and feed broadcasts on uploadBean's
    // task id. All others are ignored.
    if ("com.obbelix.bangbang.broadcast.live_upload_progress".equals(paramIntent.getAction())) {
      String str1 = paramIntent.getStringExtra("upload_task_id");
      String str2 = paramIntent.getStringExtra("live_order_id");
      if ((this.session.orderId != null) && (this.session.orderId.equals(str2))) {
        // Progress arrives as a whole percent and defaults to 0 when absent.
        int i = paramIntent.getIntExtra("upload_progress", 0);
        this.session.updateUploadProgress(str1, i, 0);
      }
    } else if ("com.obbelix.bangbang.broadcast.live_upload_success".equals(paramIntent.getAction())) {
      String str1 = paramIntent.getStringExtra("upload_task_id");
      String str2 = paramIntent.getStringExtra("img_url");
      String str3 = paramIntent.getStringExtra("live_order_id");
      if ((this.session.orderId != null) && (this.session.orderId.equals(str3))) {
        // Success sets progress to 100 and failure sets it to 0. updateImageFile gets 0 with the
        // server URL on success, or 1 with the local path on failure.
        this.session.updateUploadProgress(str1, 100, 4);
        LiveManager localLiveManager = LiveManager.getInstance();
        if (localLiveManager != null) {
          localLiveManager.uploadQuestionImage(str2);
        }
        this.session.updateImageFile(str1, str2, 0);
      }
    } else if ("com.obbelix.bangbang.broadcast.live_upload_faile".equals(paramIntent.getAction())) {
      String str6 = paramIntent.getStringExtra("upload_task_id");
      String str7 = paramIntent.getStringExtra("img_url");
      String str8 = paramIntent.getStringExtra("live_order_id");
      if ((this.session.orderId != null) && (this.session.orderId.equals(str8))) {
        this.session.updateUploadProgress(str6, 0, 4);
        this.session.updateImageFile(str6, str7, 1);
      }
    } else if (paramIntent.getAction().equals("com.obbelix.bangbang.broadcast.live_feed_upload_success")) {
      String str4 = paramIntent.getStringExtra("upload_task_id");
      if ((this.session.uploadBean != null) && (str4 != null) && (str4.equals(this.session.uploadBean.getTaskId()))) {
        FeedSearchResult localFeedSearchResult = (FeedSearchResult) paramIntent.getSerializableExtra("live_feed_bean");
        // A missing live_feed_bean changes nothing beyond clearing uploadBean below.
        if (localFeedSearchResult != null) {
          if (localFeedSearchResult.isLiveAble()) {
            this.session.fid = localFeedSearchResult.getFid();
            this.session.imgUrl = localFeedSearchResult.getImgUrl();
            this.session.startNewQuestion();
          } else {
            this.session.messageView.showSubjectUnsupported();
            this.session.showStatusText("返回");
          }
        }
      }
      // Cleared after any live feed success broadcast, matching or not, so later results for that
      // bean are ignored. The failure branch leaves it set.
      this.session.uploadBean = null;
    } else if (paramIntent.getAction().equals("com.obbelix.bangbang.broadcast.live_feed_upload_faile")) {
      String str5 = paramIntent.getStringExtra("upload_task_id");
      if ((this.session.uploadBean != null) && (str5 != null) && (str5.equals(this.session.uploadBean.getTaskId()))) {
        this.session.messageView.showSendFailed();
        this.session.showStatusText("重新发题");
      }
    }
  }
}
