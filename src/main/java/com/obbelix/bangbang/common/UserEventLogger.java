/*
 * Buffers user events in memory, encrypts them and appends them to a per-session log file, then
 * uploads finished log files. recordEvent numbers and queues each event, and every tenth event
 * triggers a background flush through LogFlushTask. flushEventsInternal drains the queue into
 * encrypted Base64 lines, and saveLogs appends them to the current file. init must run first: it
 * builds the cipher from the device id, picks a fresh log file and session id, and restores the
 * sequence counter. submitLogs writes a final header line, persists the counter and hands every
 * .log file to uploadLogFile.
 */
package com.obbelix.bangbang.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.android.volley.Request;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.BBLocation;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.util.AesCbcCipher;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DeviceInfo;
import com.obbelix.util.Logger;
import com.obbelix.util.StringUtils;
import com.obbelix.util.ThreadPoolManager;
import com.obbelix.util.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint("SimpleDateFormat")
public class UserEventLogger {
    static String logTag = "ObbelixUserEvent";
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static Context appContext;
    /**
     * Shared between recordEvent callers and the flush thread; events stay here until a flush with
     * a non-null cipher drains them.
     */
    private static ConcurrentLinkedQueue<ObbelixUserEvent> eventQueue = new ConcurrentLinkedQueue<ObbelixUserEvent>();
    /**
     * Next number handed out by recordEvent; it carries across restarts only through the
     * sequence_number file written in submitLogs.
     */
    private static long sequenceNumber = 0;
    private static AesCbcCipher cipher = null;
    private static String sessionId = null;
    private static int subSessionId = 0;
    /**
     * First 16 Base64 characters of the device id, written in clear text ahead of the encrypted
     * header of each submitted log.
     */
    private static String encryptKey = null;
    private static String logFilePath = null;

    // Package-level entry used by the background flush task
    static void flushEvents(boolean force) {
        flushEventsInternal(force);
    }

    public static void init(Context context) {
        // Keeps the application context rather than the passed one, since it outlives any single
        // Activity.
        appContext = context.getApplicationContext();

        // The cipher is created once per process. If building it fails it stays null, this block
        // runs again on the next init, and until then flushes leave events queued.
        if (cipher == null) {
            try {
                String deviceId = UploadHelper.getDeviceId();
                encryptKey = Base64.encodeToString(deviceId.getBytes(), Base64.DEFAULT);
                // Needs a device id of at least 12 bytes, because 12 bytes encode to exactly 16
                // characters. A shorter id makes substring throw, and the catch leaves the cipher
                // null. Base64.DEFAULT breaks lines only after 76 characters, so the kept 16 never
                // contain one.
                encryptKey = encryptKey.substring(0, 16);
                Logger.error(logTag, deviceId);
                Logger.error(logTag, encryptKey);
                Logger.error(logTag, encryptKey);
                cipher = new AesCbcCipher("11111111111111111111111111111111", encryptKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every init starts a new log file and a new session, so events saved after this go to a
        // different file than earlier ones.
        logFilePath = createLogFilePath();

        sessionId = UUID.randomUUID().toString();
        subSessionId = 0;

        // Reads the stored counter only while the in-memory value is still zero, normally at the
        // first init in the process; later inits keep counting from memory.
        if (sequenceNumber == 0) {
            sequenceNumber = readSequenceNumber();
        }
    }

    public static void incrementSubSessionId() {
        subSessionId++;
    }

    public static String getLogFilePath() {
        if (logFilePath == null) {
            logFilePath = createLogFilePath();
        }
        return logFilePath;
    }

    /**
     * Returns 0 when the file is missing, empty or unparsable. A single read of up to 256 bytes
     * covers a long stored as decimal text.
     */
    private static long readSequenceNumber() {
        long ret = 0;
        File file = new File(StoragePathHelper.getLogDirectory(appContext), "sequence_number");

        if (!file.exists() || file.length() == 0) {
            return ret;
        }

        FileInputStream in = null;
        try {
            byte[] buffer = new byte[256];
            in = new FileInputStream(file);
            int count = in.read(buffer);
            String value = new String(buffer, 0, count);

            ret = Long.parseLong(value);
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException exc) {
                    exc.printStackTrace();

                }
            }
        }

        return ret;
    }

    /**
     * Overwrites the file with the counter as decimal text, creating the directory and file when
     * absent; errors are only printed.
     */
    private static void writeSequenceNumber() {
        File file = new File(StoragePathHelper.getLogDirectory(appContext), "sequence_number");
        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                File p = file.getParentFile();
                p.mkdirs();
                file.createNewFile();
            }

            out = new FileOutputStream(file);
            out.write(String.valueOf(sequenceNumber).getBytes());
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    public static void submitLogs() {
        Logger.error(logTag, "submit @ " + dateFormat.format(new Date(TimeUtils.getServerTime())));
        // Runs synchronously on the caller's thread with the header enabled, so the current file
        // is complete before the directory is listed below.
        flushEvents(true);
        writeSequenceNumber();
        File logDirectory = StoragePathHelper.getLogDirectory(appContext);
        if (logDirectory != null && logDirectory.exists() && logDirectory.isDirectory()) {
            // Lists every .log file in the directory, including the current one and any left from
            // earlier sessions.
            File[] logFiles = logDirectory.listFiles(new LogFileFilter());
            if (logFiles != null && logFiles.length > 0) {
                for (int i = 0; i < logFiles.length; i++) {
                    File file = logFiles[i];
                    if (file != null && file.isFile()) {
                        uploadLogFile(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    public static void uploadLogFile(String logFilePath) {
        if (logFilePath != null) {
            // Switches the current path to a new file first, so events saved after this point are
            // not appended to the file being uploaded.
            if (logFilePath.equals(getLogFilePath())) {
                UserEventLogger.logFilePath = createLogFilePath();
            }

            final File logFile = new File(logFilePath);
            // Missing or empty files are skipped and left on disk.
            if (logFile.isFile() && logFile.exists() && logFile.length() > 0) {
                // Sends the file as one text/plain part named "file", with no extra form fields.
                // LogUploadListener deletes the file when the request finishes.
                Request.a fileParams = new Request.a("file", logFilePath, "text/plain", (String[][]) null);

                BBRequest<BBObject> request = new BBRequest<BBObject>(UploadHelper.getImageUploadUrl(), new HashMap<String, String>(), fileParams,
                        BBObject.class, new LogUploadListener(logFile));
                ImageManager.getInstance(appContext).addRequest(request);
            }
        }

    }

    private static void flushEventsInternal(boolean flushLog) {
        if (cipher == null) {
            // keep events queued until init has created the cipher
            return;
        }
        StringBuffer lines = new StringBuffer();
        // Drains until the queue reads empty, so events offered meanwhile may go into this flush
        // or the next. Each event becomes one line of Base64 ciphertext.
        while (!eventQueue.isEmpty()) {
            ObbelixUserEvent event = eventQueue.poll();
            if (event != null) {
                lines.append(encrypt(event.toString()));
                lines.append("\n");
            }
        }

        // Only submitLogs passes true. The header is the clear key followed directly by the
        // encrypted common arguments, on one line with no trailing newline, so it ends the file.
        if (flushLog) {
            Logger.info(logTag, "head = " + buildCommonArgs());
            lines.append(encryptKey);
            lines.append(encrypt(buildCommonArgs()));
        }
        // With an empty queue and no header the string is empty, and saveLogs writes nothing.
        saveLogs(lines.toString());
    }

    private static String saveLogs(String logs) {
        String logPath = null;
        // Returns null and touches no file when there is nothing to write or no log path can be
        // made.
        if (!StringUtils.isEmpty(logs)) {
            Logger.error(logTag, "saveLogs start @ " + TimeUtils.getServerTime());
            Logger.error(logTag, logs);
            if (getLogFilePath() != null) {
                File logFile = new File(getLogFilePath());
                FileWriter logWriter = null;
                try {
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                    // Opens in append mode, so each flush adds to the end of the current file.
                    logWriter = new FileWriter(logFile, true);
                    logWriter.write(logs);
                    logWriter.flush();
                    Logger.info(logTag, logFile.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (logWriter != null) {
                        try {
                            logWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Logger.error(logTag, "saveLogs end @ " + TimeUtils.getServerTime());
                // Returns the path of the file it tried to write even if the write failed, since
                // the catch does not clear it.
                logPath = logFile.getPath();
            }
        }
        return logPath;
    }

    private static String encrypt(String data) {
        String encryptedData = null;
        // Returns null when the cipher is not ready, the input is null or encryption fails.
        // NO_WRAP keeps each result on one line, matching the line-per-event layout.
        if (data != null && cipher != null) {
            try {
                byte[] encryptedBytes = cipher.encrypt(data);
                if (encryptedBytes != null) {
                    encryptedData = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encryptedData;
    }

    private static String createLogFilePath() {
        File path = StoragePathHelper.getLogDirectory(appContext);
        if (path == null) {
            return null;
        }

        if (!path.exists()) {
            path.mkdirs();
        }

        // A plain file sitting at the directory path is deleted and replaced by a directory.
        if (!path.isDirectory()) {
            path.delete();
            path.mkdirs();
        }

        StringBuffer sb = new StringBuffer();
        // The name is the login uid, an underscore and a random number from 0 to 99999999, such as
        // 42_31415926.log. The .log suffix is what LogFileFilter selects.
        sb.append(UserSession.getLoginUid())
                .append("_")
                .append(new Random().nextInt(100000000))
                .append(".log");

        File sessionLog = new File(path, sb.toString());
        return sessionLog.getPath();
    }

    private static String buildCommonArgs() {
        // Each field is emitted with a trailing comma, and the final replace removes the one
        // before the brace: {"a":"1","b":"2",} becomes {"a":"1","b":"2"}.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append(buildJsonField("line_type", "common_args"));
        sb.append(buildJsonField("sessionid", sessionId));
        sb.append(buildJsonField("sub_sessionid", String.valueOf(subSessionId)));
        sb.append(buildJsonField("format_version", String.valueOf(1)));
        sb.append(buildJsonField("os", Build.VERSION.RELEASE));
        sb.append(buildJsonField("model", AppUtils.getDeviceName()));
        // uid, province and city are added only when non-empty, and the location fields only when
        // a location is stored.
        String uid = UserSession.getLoginUid();
        if (StringUtils.isNotEmpty(uid)) {
            sb.append(buildJsonField("uid", uid));
        }
        sb.append(buildJsonField("deviceid", UploadHelper.getDeviceId()));
        sb.append(buildJsonField("version", String.valueOf(DeviceInfo.getVersionCode(appContext))));
        sb.append(buildJsonField("platform", "android"));
        sb.append(buildJsonField("channel", DeviceInfo.getChannel(appContext)));
        BBLocation location = AppSettings.getLocation(appContext);
        if (location != null) {
            if (StringUtils.isNotEmpty(location.getProvince())) {
                sb.append(buildJsonField("province", location.getProvince()));
            }
            if (StringUtils.isNotEmpty(location.getCityName())) {
                sb.append(buildJsonField("city", location.getCityName()));
            }
            sb.append(buildJsonField("longitude", String.valueOf(location.getLongitude())));
            sb.append(buildJsonField("latitude", String.valueOf(location.getLatitude())));
        }

        sb.append("}");
        return sb.toString().replace(",}", "}");
    }

    /**
     * Produces "name":"value", with the value quoted but not escaped; a null value is appended as
     * the text null.
     */
    private static String buildJsonField(String fieldName, String fieldValue) {
        StringBuffer sb = new StringBuffer();
        sb.append("\"").append(fieldName).append("\":");
        sb.append("\"").append(fieldValue).append("\",");
        return sb.toString();
    }

    public static void recordEvent(ObbelixUserEvent event) {
        if (event != null) {
            // The event takes the current number and the counter then advances. For example, an
            // event numbered 9 leaves the counter at 10, which is divisible by ten and schedules a
            // flush.
            event.setSequenceNumber(sequenceNumber++);
            Logger.info(logTag, event.toString());
            eventQueue.offer(event);
            if (sequenceNumber % 10 == 0) {
                // Runs on the thread pool, so the caller does not wait for encryption and file
                // writes.
                flush(false);
            }
        }
    }

    public static void recordMessage(String msg) {
        recordEvent(new ObbelixUserEvent(msg));
    }

    /**
     * true flushes on the calling thread and false on the thread pool. Neither adds the common
     * header, which only submitLogs writes.
     */
    public static void flush(boolean force) {
        if (force) {
            flushEvents(false);
        } else {
            ThreadPoolManager.execute(new LogFlushTask());
        }
    }

}
