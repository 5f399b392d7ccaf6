/*
 * Dispatches message 113, posted by LiveNetworkMonitor and NetworkSpeedSampler, to sampleNetwork
 * on the handler's thread, and ignores any other message.
 */
package com.obbelix.tutor.live;

import android.os.Handler;
import android.os.Message;

/**
 * 网络检测Handler
 */
class MonitorHandler extends Handler
{

    final LiveNetworkMonitor owner;

    MonitorHandler(LiveNetworkMonitor owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 113:
            owner.sampleNetwork();
            break;
        default:
            break;
        }
    }
}
