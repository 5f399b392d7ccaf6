/*
 * Takes one network delay sample for LiveNetworkMonitor on a pool thread. It pings the owner's
 * session id and folds timeouts into an estimate. It stores that estimate in the owner's five-slot
 * ring history and compares the history's average with maxDelayMs before scheduling the next
 * sample.
 */
package com.obbelix.tutor.live;

import com.obbelix.live.LiveLog;
import com.obbelix.live.netdiag.NetworkDiagnose;
import com.obbelix.util.BaseApplication;

import java.util.HashMap;
import java.util.List;

class NetworkSpeedSampler implements Runnable
{

    final LiveNetworkMonitor owner;

    NetworkSpeedSampler(LiveNetworkMonitor owner)
    {
        this.owner = owner;
    }

    @SuppressWarnings("boxing")
    @Override
    public void run()
    {
        HashMap<String, Integer> testHostMap = new HashMap<String, Integer>();
        testHostMap.put(owner.sessionId, 2);
        List<NetworkDiagnose.DiagnoseResult> results = NetworkDiagnose.pingAll(testHostMap, 3);

        // When pingAll returns nothing, the history is left untouched and only the reschedule
        // happens.
        int delay = 2000;
        if (results != null && !results.isEmpty())
        {
            int avgTime = results.get(0).averageTime;
            int errorCount = results.get(0).timeoutCount;
            if (errorCount >= 0)
            {
                // Each timeout counts as 2000 ms in a three-way average, so averageTime 100 with 1
                // timeout gives (100*2 + 2000)/3 = 733.
                delay = (avgTime * (3 - errorCount) + 2000 * errorCount) / 3;
            }

            ++(owner.sampleIndex);
            // Samples 0 to 4 fill slots in order; after that the slot is sampleIndex mod 5, so the
            // seventh sample (index 6) overwrites slot 1 while historyCount stays 5.
            if (owner.sampleIndex < owner.delayHistory.length)
            {
                owner.delayHistory[owner.sampleIndex] = delay;
                owner.historyCount = owner.sampleIndex + 1;
            }
            else
            {
                owner.delayHistory[owner.sampleIndex % owner.delayHistory.length] = delay;
                owner.historyCount = owner.delayHistory.length;
            }

            int avgDelay = 0;
            for (int i = 0; i < owner.historyCount; i++)
            {
                avgDelay += owner.delayHistory[i];
            }

            // historyCount is at least 1 here because the branch above just set it.
            avgDelay /= owner.historyCount;

            if (BaseApplication.getInstance().isDebuggable())
            {
                StringBuilder sb = new StringBuilder();
                sb.append(avgDelay).append(" : ");
                for (int j = 0; j < owner.historyCount; j++)
                {
                    // Walks back from the newest sample; j never exceeds sampleIndex, so the index
                    // is not negative.
                    int idx = (owner.sampleIndex - j) % owner.delayHistory.length;
                    sb.append(owner.delayHistory[idx]).append(" ");
                }

                LiveLog.e("wkwDebug network monitor " + sb.toString());
            }

            // The listener is called on the pool thread, not the main thread.
            if (avgDelay > owner.maxDelayMs)
            {
                // 最近几次采样的平均网络延迟超过上限
                owner.callback.onNetworkUnstable();
            }

        }

        if (owner.monitorHandler != null)
        {
            owner.monitorHandler.sendEmptyMessageDelayed(113, owner.checkIntervalMs);
        }

    }
}
