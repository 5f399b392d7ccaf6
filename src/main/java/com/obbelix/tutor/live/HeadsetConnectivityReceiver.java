/*
 * Logs headset plug and connectivity change broadcasts for LiveNetworkMonitor, which registers it
 * for exactly these two actions. It only writes logs and diagnostics and never notifies the
 * monitor's listener.
 */
package com.obbelix.tutor.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obbelix.live.LiveLog;
import com.obbelix.live.netdiag.NetworkDiagnose;
import com.obbelix.util.AppUtils;

class HeadsetConnectivityReceiver extends BroadcastReceiver
{

    final LiveNetworkMonitor owner;

    HeadsetConnectivityReceiver(LiveNetworkMonitor owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
        {
            // Only a present "state" extra of 0 or 1 is logged; a missing extra or any other value
            // is ignored.
            if (intent.hasExtra("state"))
            {
                if (intent.getIntExtra("state", 0) == 0)
                {
                    LiveLog.e("");
                }
                else if (intent.getIntExtra("state", 0) == 1)
                {
                    LiveLog.e("");
                }
            }
        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            NetworkDiagnose.logConnectivity(context, intent);
            // Availability is checked through the application context after the broadcast is
            // logged, and the answer picks which message is written.
            if (AppUtils.isNetworkConnected(owner.getAppContext()))
            {
                LiveLog.e("网络恢复可用");
            }
            else
            {
                LiveLog.e("网络不可用了");
            }
        }
    }
}
