/*
 * Captures uncaught Java exceptions and other text as log files in the app's log directory and
 * uploads them. init keeps the previous default handler, installs the singleton in its place and
 * queues PendingLogUploadTask on ThreadPoolManager. writeLog appends encoded entries, each
 * followed by a marker line, to a file named after the log type, login uid, key and up to five
 * extra values; a new file first gets an encoded header. uploadLogFile turns those name fields
 * back into request parameters, and LogUploadListener deletes the file when it is called with a
 * BBObject. init must run first, since the other static methods read appContext.
 */
package com.obbelix.live.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.obbelix.bangbang.common.StoragePathHelper;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DeviceInfo;
import com.obbelix.util.ThreadPoolManager;
import com.obbelix.util.TimeUtils;
import com.obbelix.live.LiveLog;
import com.obbelix.live.LiveManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * Handler that was in place before init; uncaughtException forwards to it so the platform's
     * usual crash handling still runs.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set by init; uncaughtException skips writing the log when it is null.
     */
    static Context appContext;

    private CrashHandler() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads from both constructing it.
     */
    private static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        // The application context is kept so that the static field does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        // Must be read before the next line replaces it, or the chain would point back at this
        // handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(getInstance());
        uploadPendingLogs();
    }

    private static void uploadPendingLogs() {
        ThreadPoolManager.execute(new PendingLogUploadTask());
    }

    /**
     * 上传日志文件
     */
    public static void uploadLogFile(String filePath, long createTime) {
        // Expects a path from writeLog; createTime is in milliseconds and is sent in seconds, e.g.
        // 1234567 becomes "1234".
        File logFile = new File(filePath);
        if (!logFile.isFile() || !logFile.exists()) {
            return;
        }

        // An empty file is neither sent nor deleted.
        if (logFile.length() > 0) {
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            fileName = fileName.replace(".log", "");
            // e.g. "0&1&42&k&x&y.log" splits into 0, 1, 42, k, x, y, giving logType 1, uid 42, key
            // k, v1 x and v2 y.
            String[] nameArray = fileName.split("&");
            // Names with fewer than four or more than ten fields cannot be mapped to parameters,
            // so the file is deleted without being sent; writeLog produces at most nine fields.
            if (nameArray == null || nameArray.length < 4 || nameArray.length > 10) {
                logFile.delete();
                return;
            }

            String logType = nameArray[1];
            String uid = nameArray[2];
            String key = nameArray[3];
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("createTime", String.valueOf((createTime / 1000L)));
            params.put("isSearch", "1");
            if (logType != null) {
                params.put("logType", logType);
            }
            if (uid != null) {
                params.put("uid", uid);
            }
            if (key != null) {
                params.put("key", key);
            }

            if (nameArray.length > 4) {
                int count = nameArray.length - 4;
                for (int i = 0; i < count; i++) {
                    String extParam = nameArray[i + 4];
                    String extKey = "v" + (i + 1);
                    params.put(extKey, extParam);
                }
            }

            Request.a file = new Request.a("file", filePath, "text/plain", (String[][]) null);
            // logFile is handed to the listener, so the file outlives this call and is deleted
            // only from its callback.
            BBRequest request = new BBRequest(UploadHelper.getConfigValue("3000015"), params, file, BBObject.class,
                    new LogUploadListener(logFile));
            ImageManager.getInstance(appContext).addRequest(request);
        }
    }

    /**
     * Runs on the crashing thread. It saves the trace as a type-1 log keyed by a 17-digit
     * yyyyMMddHHmmssSSS time, so each crash normally gets its own file. It then mirrors the trace
     * to LiveLog and submits live logs when a LiveManager exists, flushes UserEventLogger, and
     * passes the exception on.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (appContext != null) {
            String eString = stackTraceToString(ex);

            String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS",
                    Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            CrashHandler.writeLog(eString, 1, timestamp, null);

            LiveManager manager = LiveManager.getInstance();
            if (manager != null) {
                LiveLog.e("================ Java Crash in RTC begin =========================");
                LiveLog.e(eString);
                LiveLog.e("================ Java Crash in RTC end =========================");
                manager.submitLogs();
            }
        }

        // Flushed before handing on, since System.exit or the previous handler may end the
        // process.
        UserEventLogger.flush(true);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            System.exit(0);
        }
    }

    /**
     * 写日志
     *
     * @param data : 日志详情
     * @return 日志文件路径，data 或 key 为空时返回 null
     */
    public static String writeLog(String data, int logType, String key, String[] params) {
        // Entries with the same type, login uid, key and params share one file and are appended in
        // call order. An IOException is only printed, and the path is still returned.
        FileWriter filewrite = null;
        File file = null;
        String filePath = null;


        if (data == null || key == null) {
            return null;
        }

        // 只保留开头连续的非空参数，最多 5 个
        if (params != null && params.length != 0) {
            // e.g. {"a","b",null,"c"} gives count 2 and becomes {"a","b"}; seven values keep only
            // the first five; {null,"x"} becomes null.
            int count = 0;
            for (String extParam : params) {
                if (extParam == null) break;
                count += 1;
            }

            if (0 == count) {
                params = null;
            } else {
                if (count > 5) {
                    count = 5;
                }
                params = count != params.length ? Arrays.copyOf(params, count) : params;
            }
        }

        filePath = buildLogFilePath(logType, key, params);
        if (filePath == null) {
            return null;
        }
        boolean isNewFile = false;
        file = new File(filePath);
        try {
            // Only a file created by this call gets the header, so the header appears once, at the
            // top.
            if (!file.exists()) {
                file.createNewFile();
                isNewFile = true;
            }
            filewrite = new FileWriter(file, true);

            if (isNewFile) {
                // A file reads: header, marker, entry, marker, entry, marker, and so on.
                String header = encodeLog(buildLogHeader(logType, key, params));
                if (header != null) {
                    filewrite.write(header);
                }
                filewrite.write("\r\n");
                String splitString = "================log<>split====================";
                filewrite.write(splitString);
                filewrite.write("\r\n");
                filewrite.flush();
            }

            // Base64.DEFAULT output wraps its own lines, so the marker line, not CRLF, is what
            // separates entries.
            data = encodeLog(data);
            if (data != null) {
                filewrite.write(data);
            }
            filewrite.write("\r\n");

            String splitString = "================log<>split====================";

            filewrite.write(splitString);
            filewrite.write("\r\n");
            filewrite.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(filewrite);
        }

        return file.getPath();
    }

    /**
     * null stays null. Otherwise the default-charset bytes go, with the server time in seconds,
     * through UploadHelper.decryptWithTimestamp and come back as Base64 text.
     */
    private static String encodeLog(String content) {
        return content == null ? null
                : Base64.encodeToString(UploadHelper.decryptWithTimestamp(TimeUtils
                        .getServerTime() / 1000, content.getBytes()), Base64.DEFAULT);
    }

    /**
     * Creates the log directory if needed, but not the file; returns null only when
     * StoragePathHelper gives no directory.
     */
    private static String buildLogFilePath(int logType, String key, String[] params) {


        File file = StoragePathHelper.getLogDir(appContext);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }


        // 文件名格式：0&logType&uid&key[&v1&v2...].log
        StringBuffer filename = new StringBuffer();
        filename.append("0");
        filename.append("&");
        filename.append(logType);
        filename.append("&");
        filename.append(UserSession.getLoginUid());
        filename.append("&");
        filename.append(key);
        // e.g. type 1, uid 42, key k and params {x,y} give 0&1&42&k&x&y.log. Keys and params must
        // not contain & or /, which uploadLogFile splits on.
        if (params != null && params.length != 0) {
            filename.append("&");
            for (String extParam : params) {
                filename.append(extParam);
                filename.append("&");
            }
            filename.deleteCharAt(filename.length() - 1);
        }

        filename.append(".log");
        file = new File(file, filename.toString());
        return file.getPath();
    }

    /**
     * Writes one key=value line per field with CRLF endings. key is left out when empty, and
     * v1..vn use the same numbering as the name fields that uploadLogFile sends.
     */
    private static String buildLogHeader(int logType, String key, String[] params) {

        StringBuffer sb = new StringBuffer();
        sb.append("logType=");
        sb.append(logType);
        sb.append("\r\n");
        if (!TextUtils.isEmpty(key)) {
            sb.append("key=");
            sb.append(key);
            sb.append("\r\n");
        }

        String uid = UserSession.getLoginUid();
        sb.append("uid=");
        sb.append(uid);
        sb.append("\r\n");
        sb.append("platform=");
        sb.append("0");
        sb.append("\r\n");
        sb.append("version=");
        sb.append(String.valueOf(DeviceInfo.getVersionCode(appContext)));
        sb.append("\r\n");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sb.append("createTime=");
        sb.append(timeFormat.format(new Date(TimeUtils.getServerTime())));
        sb.append("\r\n");
        sb.append("channel=");
        sb.append(DeviceInfo.getChannel(appContext));
        sb.append("\r\n");
        sb.append("deviceId=");
        sb.append(UploadHelper.getDeviceId());
        sb.append("\r\n");
        sb.append("model=");
        sb.append(AppUtils.getDeviceName());
        sb.append("\r\n");
        sb.append("os=");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\r\n");

        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                sb.append("v" + (i + 1) + "=");
                sb.append(params[i]);
                sb.append("\r\n");
            }
        }

        return sb.toString();
    }

    /**
     * Closing the PrintWriter flushes the trace, including any causes, into the StringWriter
     * before it is read.
     */
    private String stackTraceToString(Throwable ex) {
        StringWriter eResult = new StringWriter();
        PrintWriter printWriter = new PrintWriter(eResult);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return eResult.toString();
    }
}
