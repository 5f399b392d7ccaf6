/*
 * Runs ping diagnostics and logs connectivity details for the live module. diagnose gets a
 * diagnoser from NetDiagnoserFactory, runs it and stamps the caller's type code on the result.
 * pingAll fans this out over a map of address to type code, with one PingTask per entry on
 * ThreadPoolManager, and blocks on a CountDownLatch until each task has counted down.
 * logSignalLevel and logConnectivity read platform values through reflection and write them to
 * LiveLog. DiagnoseResult carries the figures and renders them as JSON.
 */
package com.obbelix.live.netdiag;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.SignalStrength;

import com.obbelix.util.ThreadPoolManager;
import com.obbelix.live.LiveLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnose {
    private static final String TAG = "NetworkDiagnose";
    /**
     * Last level that was logged, shared across calls so that only changes are logged; -1 means
     * none has been logged yet.
     */
    private static int lastSignalLevel = -1;

    /**
     * type is only stored on the result for reporting, while the diagnoser comes from factory code
     * 1. Returns null when the diagnoser does.
     */
    public static DiagnoseResult diagnose(String usruri, int type, final int count) {
        NetDiagnoser diagnoser = NetDiagnoserFactory.create(1);
        DiagnoseResult res = null;
        if (diagnoser != null) {
            res = diagnoser.diagnose(usruri, count);
        } else {
            diagnoser = NetDiagnoserFactory.create(2);
            if (diagnoser != null) {
                res = diagnoser.diagnose(usruri, count);
            }
        }

        if (res != null) {
            res.type = type;
        }
        return res;
    }

    /**
     * Returns null for an empty map. Otherwise it blocks the caller until each task has counted
     * down. Results come in completion order, and entries whose diagnosis gave null are missing,
     * so the list can be shorter than the map. If the wait is interrupted, the list is returned as
     * it stands.
     */
    public static List<DiagnoseResult> pingAll(HashMap<String, Integer> uriMap, int count) {
        if (uriMap.size() == 0) {
            return null;
        }

        final CountDownLatch cdl = new CountDownLatch(uriMap.size());
        // PingTask synchronizes on this list when adding, and the latch wait makes those additions
        // visible to this thread.
        final List<DiagnoseResult> results = new ArrayList<DiagnoseResult>();
        for (Map.Entry<String, Integer> entry : uriMap.entrySet()) {
            Runnable task = new PingTask(entry, count, results, cdl);
            ThreadPoolManager.execute(task);
        }

        try {
            cdl.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results;
    }

    public static void logSignalLevel(SignalStrength signalStrength) {
        if (signalStrength != null) {
            int signal = -1;
            try {
                // getLevel is found by reflection; any failure leaves signal at -1, and nothing is
                // logged.
                Method m = SignalStrength.class.getDeclaredMethod("getLevel");
                signal = (Integer) m.invoke(signalStrength);
            } catch (Exception e) {
            }
            // e.g. levels 2, 2, 3 arriving in turn log 2 and then 3 only.
            if (signal != -1 && lastSignalLevel != signal) {
                lastSignalLevel = signal;
                LiveLog.e(TAG, "MobileSinal: " + signal);
            }
        }
    }

    /**
     * Logs one JSON line built from a connectivity broadcast: the extras as text, the network type
     * name looked up reflectively, and, for Wi-Fi, a signal level from 0 to 9.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void logConnectivity(Context context, Intent intent) {
        // -1 when the extra is absent, which skips both the name lookup and the Wi-Fi reading.
        final int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
        Bundle bundle = intent.getExtras();
        JSONObject jsonObject = new JSONObject();
        try {
            if (bundle != null) {
                jsonObject.put("IntentExtra", intent.getExtras().toString());
            }
            if (networkType != -1) {
                String typeName = null;
                try {
                    Method m = ConnectivityManager.class.getDeclaredMethod("getNetworkTypeName", int.class);
                    // This is a static method.
                    typeName = (String) m.invoke(null, networkType);
                } catch (Exception e) {
                }
                if (typeName != null) {
                    jsonObject.put("NetType", typeName);
                }
            }
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    int level = WifiManager.calculateSignalLevel(info.getRssi(), 10);
                    jsonObject.put("WifiSinal", level);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LiveLog.e(TAG, "Connectivity: " + jsonObject.toString());
    }

    /**
     * Labels for the type codes that callers pass through diagnose; codes outside 1 to 4 give
     * "unknow".
     */
    public static String typeName(int type) {
        String name = "unknow";
        switch (type) {
            case 1:
                name = "MediaControl";
                break;
            case 2:
                name = "MediaTransfer";
                break;
            case 3:
                name = "CommWeb";
                break;
            case 4:
                name = "Business";
                break;
        }
        return name;
    }

    /**
     * Numeric fields start at -1, meaning not measured. PingDiagnoser sets address and count, and
     * it sets the timing and timeout fields only when its output matches. extMessage holds either
     * the encoded raw output or a short note.
     */
    public static class DiagnoseResult {
        public String address;
        public int count = -1;
        public int minTime = -1;
        public int maxTime = -1;
        public int timeoutCount = -1;
        public int averageTime = -1;
        public int type;
        protected String extMessage;

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", NetworkDiagnose.typeName(type));
                jsonObject.put("address", address);
                jsonObject.put("count", count);
                jsonObject.put("minTime", minTime);
                jsonObject.put("maxTime", maxTime);
                jsonObject.put("averageTime", averageTime);
                jsonObject.put("timeoutCount", timeoutCount);
                if (extMessage != null) {
                    jsonObject.put("extMessage", extMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }
}
