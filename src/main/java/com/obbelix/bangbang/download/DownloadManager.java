package com.obbelix.bangbang.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.obbelix.bangbang.download.DownloadTask.DownloadStatus;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs DownloadTasks on the pool and reports them as local broadcasts: progress as
 * "...download.downloading" with the whole percent, the end as "...download.stoped" with the
 * status. The task id is the save path. Each broadcast carries the extras of both readers
 * (taskId/percent/result and param_task_id/param_percent/param_status).
 */
public class DownloadManager {
    public static final String ACTION_DOWNLOADING = "com.obbelix.bangbang.broadcast.download.downloading";
    public static final String ACTION_STOPED = "com.obbelix.bangbang.broadcast.download.stoped";

    private static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    /**
     * Starts the download, or resumes the stopped task kept under the same path.
     *
     * @param wifiOnly stop with INTERRUPTED when the network is mobile
     * @return the task id
     */
    public static String download(String url, String savePath, boolean wifiOnly) {
        String taskId = savePath;
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.get(taskId);
            if (task != null && task.getStatus() == DownloadStatus.DOWNLOADING) {
                return taskId;
            }
            if (task == null || !url.equals(task.getUrl())) {
                task = new DownloadTask(taskId, url, savePath, 0, 0, new StatusBroadcaster());
                tasks.put(taskId, task);
            }
            task.setInterrupted(wifiOnly);
            // The task reads only while DOWNLOADING.
            task.setStatus(DownloadStatus.DOWNLOADING);
        }
        ThreadPoolManager.execute(task);
        return taskId;
    }

    /**
     * Stops the task after its current chunk, without a broadcast.
     */
    public static void cancel(String taskId) {
        synchronized (tasks) {
            DownloadTask task = taskId == null ? null : tasks.remove(taskId);
            if (task != null) {
                task.setListener(null);
                task.setStatus(DownloadStatus.CANCELED);
            }
        }
    }

    /**
     * @return 0 without a connection, 1 on Wi-Fi, 2 on any other network
     */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static final class StatusBroadcaster implements DownloadTask.DownloadListener {
        private int lastPercent = -1;

        @Override
        public void onProgress(String taskId, int totalSize, int downloadedSize) {
            int percent = totalSize > 0 ? (int) (downloadedSize * 100L / totalSize) : 0;
            if (percent != lastPercent) {
                lastPercent = percent;
                Intent intent = new Intent(ACTION_DOWNLOADING);
                intent.putExtra("taskId", taskId);
                intent.putExtra("param_task_id", taskId);
                intent.putExtra("percent", percent);
                intent.putExtra("param_percent", percent);
                send(intent);
            }
        }

        @Override
        public void onStatusChanged(DownloadStatus status, String taskId, int totalSize, int downloadedSize) {
            if (status == DownloadStatus.COMPLETED) {
                synchronized (tasks) {
                    tasks.remove(taskId);
                }
            }
            Intent intent = new Intent(ACTION_STOPED);
            intent.putExtra("taskId", taskId);
            intent.putExtra("param_task_id", taskId);
            intent.putExtra("result", status == DownloadStatus.COMPLETED ? 0 : -1);
            intent.putExtra("param_status", status.name());
            send(intent);
        }

        private void send(Intent intent) {
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
