/*
 * Applies the monitor settings requested by LiveNetworkMonitor.fetchMonitorConfig to the owner's
 * sampling interval and delay limit. A null, unsuccessful or key-less response leaves the current
 * values as they are.
 */
package com.obbelix.tutor.live;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.model.ConfigParamList;
import com.obbelix.util.StringUtils;

import java.util.Map;

class ConfigResponseListener implements com.android.volley.n.a<BBObject>
{

    final LiveNetworkMonitor owner;

    ConfigResponseListener(LiveNetworkMonitor owner)
    {
        this.owner = owner;
    }

    @Override
    public void a(BBObject data)
    {
        if (data == null || !data.isSuccess())
        {
            return;
        }

        ConfigParamList config = (ConfigParamList) data;
        Map<String, String> kvList = config.getKvList();
        if (kvList == null)
        {
            return;
        }

        String time = kvList.get("timeInterval");
        if (StringUtils.isNotBlank(time))
        {
            // timeInterval arrives in seconds and is stored in ms, so "3" becomes 3000; a
            // non-numeric value makes Integer.parseInt throw.
            owner.checkIntervalMs = Integer.parseInt(time) * 1000;
        }

        String delay = kvList.get("maxTimeDelay");
        if (StringUtils.isNotBlank(delay))
        {
            // Stored unscaled because NetworkSpeedSampler compares it directly with an average
            // delay in ms.
            owner.maxDelayMs = Integer.parseInt(delay);
        }
    }

    @Override
    public void a()
    {
    }

    @Override
    public void a(VolleyError error)
    {
    }
}
