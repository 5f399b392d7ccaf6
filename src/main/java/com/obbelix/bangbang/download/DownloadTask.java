/*
 * Downloads one URL into a file, resuming from a byte offset by sending an HTTP Range header and
 * writing at that offset in the file. run() creates the file and its parent directories, connects,
 * sizes the file to the expected total, then copies 1 KB chunks while status stays DOWNLOADING,
 * reporting each chunk through DownloadListener.onProgress and the outcome through
 * onStatusChanged. status is volatile, so pause() or setStatus() from another thread ends the loop
 * after the current chunk. run() never sets DOWNLOADING itself, so a caller sets it with setStatus
 * before running, or the loop stops after one chunk.
 */
package com.obbelix.bangbang.download;

import com.obbelix.util.AppUtils;
import com.obbelix.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载任务 */
public class DownloadTask implements Runnable {
    private static final String TAG = DownloadTask.class.getSimpleName();
    private String taskId;
    private String url;

    /** 保存路径 */
    private String savePath;

    /** 已下载的文件大小 */
    private int downloadedSize;
    /**
     * Expected file length in bytes; run() recomputes it from the response as downloadedSize plus
     * the content length.
     */
    private int totalSize;

    /** 下载状态 */
    private volatile DownloadStatus status;

    private DownloadListener listener;
    /**
     * Read in both the copy loop and the error path together with
     * DownloadManager.getNetworkType(), and it yields INTERRUPTED only when that call returns 2.
     */
    private boolean interrupted = false;

    public interface DownloadListener {
        /**
         * 任务进度回调
         * 
         * @param taskId
         *            任务id
         * @param totalSize
         *            下载文件大小
         * @param downloadedSize
         *            已下载数据量
         */
        public void onProgress(String taskId, int totalSize, int downloadedSize);

        /**
         * 任务状态改变时回调
         * 
         * @param status
         *            任务状态
         * @param taskId
         *            任务id
         * @param totalSize
         *            下载文件大小
         * @param downloadedSize
         *            已下载数据量
         */
        public void onStatusChanged(DownloadStatus status, String taskId, int totalSize, int downloadedSize);

    }

    public enum DownloadStatus {
        INITIALIZED, DOWNLOADING, COMPLETED, PAUSED, INTERRUPTED, CANCELED, ERROR, NO_NETWORK, DISCONNECTED
    }

    /**
     * @param taskId
     *            任务的id
     * @param savePath
     *            文件保存路径
     * @param downloadedSize
     *            已下载大小
     * @param totalSize
     *            文件总大小
     * @param listener
     *            下载状态监听
     */
    public DownloadTask(String taskId, String url, String savePath, int downloadedSize, int totalSize,
            DownloadListener listener) {
        this.taskId = taskId;
        this.url = url;
        this.savePath = savePath;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.listener = listener;
        status = DownloadStatus.INITIALIZED;
    }

    @Override
    public void run() {
        URL httpUrl = null;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        try {
            File file = new File(savePath);
            File file_p = file.getParentFile();
            if (file_p != null && !file_p.exists())
                file_p.mkdirs();
            if (!file.exists()) {
                file.createNewFile();
                // A missing file means no earlier bytes exist, so the resume offset given to the
                // constructor is dropped and the request asks for the whole file.
                downloadedSize = 0;
            }
            httpUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) httpUrl.openConnection();
            urlConn.setRequestMethod("GET");
            // A read that stalls for 150000 ms throws and ends up in the catch block below.
            urlConn.setReadTimeout(1000 * 150);
            if (downloadedSize > 0) {
                urlConn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            }
            urlConn.connect();
            // A server that ignores the Range header sends the whole file, so writing starts over.
            if (downloadedSize > 0 && urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                downloadedSize = 0;
            }
            Logger.error(
                    TAG,
                    "curSize:" + String.valueOf(downloadedSize) + "\nlastTotalLength : " + String.valueOf(totalSize)
                            + "\ntotalLength : " + downloadedSize + "+" + urlConn.getContentLength() + "="
                            + (downloadedSize + urlConn.getContentLength()));

            // Example: resuming at 500 bytes with a partial response whose content length is 1500
            // gives totalSize 2000; after a full 200 response the offset was reset to 0, so
            // totalSize equals the content length.
            totalSize = downloadedSize + urlConn.getContentLength();
            is = urlConn.getInputStream();
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // The file is sized to the full length first, then seek puts new bytes directly after
            // those already saved; "rwd" mode writes each chunk's content to storage
            // synchronously.
            randomAccessFile.setLength(totalSize);
            randomAccessFile.seek(downloadedSize);
            byte[] buffer = new byte[1024];
            int length;
            do {
                // Checked before every read, so an interrupt takes effect only at chunk
                // boundaries.
                if ((interrupted) && (DownloadManager.getNetworkType() == 2)) {
                    status = DownloadStatus.INTERRUPTED;
                    break;
                }
                length = is.read(buffer);
                // read returns -1 at end of stream; the outcome is then judged by comparing the
                // byte counts below.
                if (length <= 0) {
                    break;
                }
                randomAccessFile.write(buffer, 0, length);
                downloadedSize += length;
                if (listener != null) {
                    listener.onProgress(taskId, totalSize, downloadedSize);
                }
            } while (status == DownloadStatus.DOWNLOADING);
            if (listener != null) {
                // COMPLETED is reported only once every expected byte has arrived; otherwise the
                // current status, such as PAUSED or INTERRUPTED, goes out with the byte counts so
                // a later task can resume from downloadedSize.
                listener.onStatusChanged(
                        downloadedSize < totalSize ? status : DownloadStatus.COMPLETED, taskId, totalSize,
                        downloadedSize);
                Logger.error(TAG, "Stoped! curSize:" + String.valueOf(downloadedSize) + " ,totalSize:" + totalSize);

            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Waits one second before querying the network type, which delays the error
                // report.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (listener != null) {
                // Status changes here only when a listener exists; the branches below set the
                // final value to INTERRUPTED when the flag is set and the network type is 2,
                // NO_NETWORK when it is 0, and DISCONNECTED otherwise.
                status = DownloadStatus.ERROR;
                int state = DownloadManager.getNetworkType();
                if ((interrupted) && (state == 2)) {
                    status = DownloadStatus.INTERRUPTED;
                } else if (state == 0) {
                    status = DownloadStatus.NO_NETWORK;
                } else {
                    status = DownloadStatus.DISCONNECTED;
                }
                Logger.error(TAG, status.toString() + "," + state);
                listener.onStatusChanged(status, taskId, totalSize, downloadedSize);
            }
        } finally {
            // Closes the file and the stream on every exit path, after the listener has already
            // been notified.
            AppUtils.closeQuietly(randomAccessFile);
            AppUtils.closeQuietly(is);
        }
    }

    /**
     * 暂停,变量赋值具有原子性
     */
    public void pause() {
        // The copy loop sees this at its next condition check, after finishing the chunk in
        // progress, and reports PAUSED unless the file is already complete.
        status = DownloadStatus.PAUSED;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Setting the flag alone stops a transfer only when the network type reads 2.
     */
    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

}
