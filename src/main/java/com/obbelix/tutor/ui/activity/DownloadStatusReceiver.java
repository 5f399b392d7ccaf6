/*
 * Updates CoverActivity from download broadcasts, acting only on the task whose id equals the
 * activity's apkPath. A "stoped" broadcast carries a DownloadStatus name: completion installs the
 * package and exits the app, an error exits or restarts the logo animation, and network problems
 * keep the dialog open with a highlighted 继续 button so the user can resume. A "downloading"
 * broadcast moves the progress bar and the percent label. The receiver shares state only through
 * the fields and methods of the activity it was built with.
 */
package com.obbelix.tutor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbelix.bangbang.download.DownloadTask.DownloadStatus;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.Logger;

class DownloadStatusReceiver extends BroadcastReceiver {

    final CoverActivity activity;

    DownloadStatusReceiver(CoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "com.obbelix.bangbang.broadcast.download.stoped")) {
            String taskId = intent
                    .getStringExtra("param_task_id");
            // Broadcasts for any other task id, or with no task id, are ignored.
            if (taskId != null && taskId.equals(activity.apkPath)) {
                String statusStr = intent
                        .getStringExtra("param_status");
                // A missing status falls back to CANCELED, which reaches the default branch and
                // changes nothing; a name that is not a DownloadStatus constant makes valueOf
                // throw IllegalArgumentException.
                DownloadStatus status = DownloadStatus.CANCELED;
                if (statusStr != null) {
                    status = DownloadStatus.valueOf(statusStr);
                }
                switch (status) {
                    case COMPLETED:
                        // 下载完成
                        Logger.info("download",
                                "DOWNLOAD_COMPLETE");
                        // Shows 100% before dismissing the dialog, then installs the package from
                        // the path built from downloadId, finishes this activity and ends the
                        // whole application.
                        activity.percentText.setText("100%");
                        activity.percentText.setTextColor(activity.getResources()
                                .getColor(R.color.button_text_normal_3));
                        // 安装包并退出程序
                        activity.dismissDialog(true);
                        activity.installApk(CoverActivity.getApkPath(activity.downloadId));
                        activity.finish();
                        BaseApplication.getInstance().exitApp();
                        break;
                    case ERROR:
                        // 下载失败
                        Logger.error("download",
                                "DOWNLOAD_ERROR");
                        AppUtils.showToast(activity, "下载失败，请重试");
                        activity.dismissDialog(true);
                        // After an update check a failed download exits the app; otherwise the
                        // logo animation is restarted and the screen carries on.
                        if (activity.updateChecked) {
                            BaseApplication.getInstance().exitApp();
                        } else {
                            activity.logoView.startAnimation(activity.logoAnimation);
                        }

                        break;
                    case DISCONNECTED:
                        // 下载时出现网络异常
                        Logger.debug("download",
                                "DOWNLOAD_DISCONNECTED");
                        AppUtils.showToast(activity, "当前网络不稳定，请重新试试");
                        // Leaves the dialog open and turns it into a two-button dialog whose
                        // highlighted right button reads 继续; NO_NETWORK and INTERRUPTED make the
                        // same change with their own toast.
                        if (activity.dialog != null) {
                            activity.dialog.setRightButtonText("继续");
                            activity.dialog.setRightButtonHighlight(true);
                            activity.dialog.setSingleButton(false);
                        }
                        break;
                    case NO_NETWORK:
                        // 下载时网络未连接
                        Logger.error("download",
                                "DOWNLOAD_NO_NETWORK");
                        AppUtils.showToast(activity, "网络未连接，请检查网络");
                        if (activity.dialog != null) {
                            activity.dialog.setRightButtonText("继续");
                            activity.dialog.setRightButtonHighlight(true);
                            activity.dialog.setSingleButton(false);
                        }
                        break;
                    case INTERRUPTED:
                        // 下载被中断
                        Logger.error("download",
                                "DOWNLOAD_INTERRUPTED");
                        AppUtils.showToast(activity, "你正在使用非wifi网络，是否继续下载");
                        if (activity.dialog != null) {
                            activity.dialog.setRightButtonText("继续");
                            activity.dialog.setRightButtonHighlight(true);
                            activity.dialog.setSingleButton(false);
                        }
                        break;
                    default:
                        // 其他状态
                        break;
                }
            }
        } else if (intent.getAction().equals(
                "com.obbelix.bangbang.broadcast.download.downloading")) {
            String taskId = intent
                    .getStringExtra("param_task_id");
            if (taskId != null && taskId.equals(activity.apkPath)) {
                // A missing percent counts as 0; for example 42 sets the bar to 42 and the label
                // to "42%" in the same text colour used on completion.
                int percent = intent.getIntExtra(
                        "param_percent", 0);
                Logger.info("download",
                        String.valueOf(percent));
                activity.progressBar.setProgress(percent);
                activity.percentText.setText(String.valueOf(percent) + "%");
                activity.percentText.setTextColor(activity.getResources().getColor(R.color.button_text_normal_3));
            }
        }
    }
}
