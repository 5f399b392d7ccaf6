/*
 * Keeps one 32-character hex device identifier mirrored in two files: one under the app's private
 * files folder, and one on external storage when it is mounted. Folder and file names come from
 * upload configuration values. getDeviceId reads both copies, repairs a missing or differing copy
 * from the valid one, and generates a random identifier only when neither is valid. syncDeviceId
 * later replaces both copies with a supplied identifier, at most once per process, on a call made
 * at least 15 seconds of uptime after the first call. getDeviceToken separately hashes device
 * properties into an uppercase MD5 string.
 */
package com.au.calnovan;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.util.BaseApplication;
import com.obbelix.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class DeviceUtil {
    /**
     * Uptime in milliseconds of the first syncDeviceId call; -1 means there has been no call yet.
     */
    private static long sFirstCalledTime = -1;
    /**
     * Set after a sync has run and checked both outside and inside the class lock, so later calls
     * return at once.
     */
    private static boolean isSynced = false;

    /**
     * The internal and external paths share the same subfolder and file names, so the two copies
     * differ only by base folder.
     */
    private static String genUUIDDir(String baseFolder) {
        StringBuilder s = new StringBuilder();
        s.append(baseFolder).append("/").append(UploadHelper.getConfigValue("9000005"));
        return s.toString();
    }

    private static String genUUIDFile(String dir) {
        StringBuilder s = new StringBuilder();
        s.append(dir).append("/").append(UploadHelper.getConfigValue("9000006"));
        return s.toString();
    }

    private final static String hexDigits = "0123456789abcdef";

    /**
     * Writes the 64 bits as unsigned hex without leading zeros, filling the buffer from its end;
     * the do-while makes 0 yield "0", and 255 gives "ff".
     */
    private static String longToString(long n) {
        char[] buf = new char[16];
        int origin = buf.length;
        do {
            int i = (int) n & 0x0F;
            buf[--origin] = hexDigits.charAt(i);
            // The unsigned shift lets negative values end after 16 digits instead of repeating
            // sign bits.
            n >>>= 4;
        } while (n != 0);
        return new String(buf, origin, buf.length - origin);
    }

    /**
     * Left-pads each 64-bit half of a random UUID to 16 hex digits, so the result is always 32
     * characters, the only length readUUIDFile accepts. A half of 0xab, for example, becomes
     * fourteen zeros followed by "ab".
     */
    public static String genUUIDString() {
        final UUID uuid = UUID.randomUUID();
        StringBuilder sb = new StringBuilder(32);
        String tmp1 = longToString(uuid.getMostSignificantBits());
        if (tmp1.length() < 16) {
            final int remains = 16 - tmp1.length();
            for (int i = 0; i < remains; i++) {
                sb.append('0');
            }
        }
        sb.append(tmp1);
        tmp1 = longToString(uuid.getLeastSignificantBits());
        if (tmp1.length() < 16) {
            final int remains = 16 - tmp1.length();
            for (int i = 0; i < remains; i++) {
                sb.append('0');
            }
        }
        sb.append(tmp1);
        return sb.toString();
    }

    /**
     * Takes a single read of at most 256 bytes and accepts the content only if it is exactly 32
     * hex digits. Otherwise it returns null and, when problem is given, stores a reason in its
     * first slot. An empty file makes read return -1 and the String constructor throw, so the
     * exception text becomes the reason.
     */
    private static String readUUIDFile(File file, String[] problem) {
        String uuid = null;
        if (file != null) {
            FileInputStream in = null;
            try {
                final byte[] buff = new byte[256];
                in = new FileInputStream(file);
                int bufLength = in.read(buff);
                uuid = new String(buff, 0, bufLength);
            } catch (Exception e) {
                e.printStackTrace();
                if (problem != null) {
                    problem[0] = e.toString();
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (uuid != null) {
                if (uuid.length() == 32) {
                    for (int i = 0; i < uuid.length(); i++) {
                        // Character.digit returns -1 for non-hex characters; uppercase A-F also
                        // passes.
                        int c = Character.digit(uuid.charAt(i), 16);
                        if (c < 0) {
                            if (problem != null) {
                                problem[0] = "invalid content";
                            }
                            return null;
                        }
                    }
                } else {
                    if (problem != null) {
                        problem[0] = "len not 32";
                    }
                    uuid = null;
                }
            }
        } else if (problem != null) {
            problem[0] = "file == null";
        }
        return uuid;
    }

    /**
     * Locks the same class monitor as syncDeviceId's write section, so reads and repairs of the
     * files do not interleave with a sync.
     */
    public synchronized static String getDeviceId(Context ctx) {
        File internalDir = new File(genUUIDDir(ctx.getFilesDir().toString()));
        File internalFile = new File(genUUIDFile(internalDir.toString()));
        File externalDir;
        File externalFile = null;
        // externalFile stays null when storage is not mounted; both the read and write helpers
        // treat null as no file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalDir = new File(genUUIDDir(Environment.getExternalStorageDirectory().toString()));
            externalFile = new File(genUUIDFile(externalDir.toString()));
        }
        String uuid = readUUIDFile(internalFile, null);
        String uuidSD = readUUIDFile(externalFile, null);
        // The internal copy wins. If internal holds A and external holds B, the external file is
        // rewritten to A and A is returned.
        if (uuid != null) {
            if (!uuid.equals(uuidSD)) {
                if (externalFile != null) {
                    writeUUIDFile(externalFile, uuid);
                }
            }
        } else if (uuidSD != null) {
            uuid = uuidSD;
            writeUUIDFile(internalFile, uuid);
        } else {
            uuid = genUUIDString();
            writeUUIDFile(internalFile, uuid);
            writeUUIDFile(externalFile, uuid);
        }
        return uuid;
    }

    //首次调用只记录时间，15秒后再次调用时才同步
    public static void syncDeviceId(String newDeviceId) {
        if (!isSynced) {
            if (sFirstCalledTime == -1) {
                sFirstCalledTime = SystemClock.uptimeMillis();
                return;
            }
            // If the first call is at uptime 10000 ms, a call at 24000 does nothing and a call at
            // 25000 or later runs the sync. The identifier passed to earlier calls is ignored.
            if ((SystemClock.uptimeMillis() - sFirstCalledTime) >= 15000) {
                Context ctx = BaseApplication.getInstance();
                synchronized (DeviceUtil.class) {
                    // Checked again under the lock because another thread may have finished the
                    // sync while this one waited.
                    if (!isSynced) {
                        File internalDir = new File(genUUIDDir(ctx.getFilesDir().toString()));
                        File internalFile = new File(genUUIDFile(internalDir.toString()));
                        File externalFile = null;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File externalDir = new File(genUUIDDir(Environment.getExternalStorageDirectory().toString()));
                            externalFile = new File(genUUIDFile(externalDir.toString()));
                        }
                        String msgIn = null;
                        String msgOut = null;
                        String uuid = null;
                        // One slot is reused for both reads and cleared between them, so msgOut
                        // never shows the internal read's reason.
                        String[] problems = new String[1];
                        uuid = readUUIDFile(internalFile, problems);
                        msgIn = problems[0];

                        problems[0] = null;
                        String uuidSD = readUUIDFile(externalFile, problems);
                        msgOut = problems[0];
                        // This is the same repair as getDeviceId, with the mismatch logged; no
                        // random identifier is generated here.
                        if (uuid != null) {
                            if (!uuid.equals(uuidSD)) {
                                if (externalFile != null) {
                                    writeUUIDFile(externalFile, uuid);
                                    DeviceLogger.sendMessage(1, "Inner: " + uuid + ", Outter: " + uuidSD + ", extErr: " + msgOut);
                                }
                            }
                        } else if (uuidSD != null) {
                            uuid = uuidSD;
                            writeUUIDFile(internalFile, uuid);
                        }

                        // newDeviceId replaces the stored one when no valid copy exists or when it
                        // differs; an equal value leaves the files untouched.
                        boolean useNewDeviceId = false;
                        if (uuid == null) {
                            useNewDeviceId = true;
                            DeviceLogger.sendMessage(1, "No ID found on File, prepare sync to: " + newDeviceId + ", appErr: " + msgIn + ", extErr: " + msgOut);
                        } else {
                            if (!uuid.equals(newDeviceId)) {
                                useNewDeviceId = true;
                                DeviceLogger.sendMessage(1, "prev Id: " + uuid + ", sync to: " + newDeviceId);
                            }
                        }

                        uuid = useNewDeviceId ? newDeviceId : uuid;
                        if (useNewDeviceId) {
                            writeUUIDFile(internalFile, uuid);
                            writeUUIDFile(externalFile, uuid);
                        }
                        // This is set even when nothing was written, so the sync never repeats in
                        // this process.
                        isSynced = true;
                    }
                }
            }
        }
    }

    /**
     * Creates missing parent folders and the file, then overwrites it with the identifier's bytes
     * in the default charset. Failures are only printed, so callers cannot tell whether the write
     * succeeded.
     */
    private static void writeUUIDFile(File file, String uuid) {
        if (file != null) {
            OutputStream output = null;
            try {
                try {
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    output = new FileOutputStream(file);
                    output.write(uuid.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //设备唯一标示
    public static String getDeviceToken(Context context) {
        // Joins the telephony device id, "35" followed by thirteen digits (each a Build field's
        // length mod 10), the Android ID and the Wi-Fi MAC address, then returns the uppercase MD5
        // of that text. Null values enter the text as "null" through string concatenation.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String DeviceId = tm.getDeviceId();
        final String tmDevice = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final String macAddr = wifi.getConnectionInfo().getMacAddress();
        final String d = DeviceId + tmDevice + androidId + macAddr;
        return StringUtils.md5(d).toUpperCase();
    }
}
