package com.obbelix.rtc.oto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the wired headset: mode 1 with a headset, 0 without, and the audio policy is applied again.
 */
class HeadsetReceiver extends BroadcastReceiver {
    final ObbelixRtcManager manager;

    HeadsetReceiver(ObbelixRtcManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            manager.mode = intent.getIntExtra("state", 0);
            manager.applyPolicy();
        }
    }
}
