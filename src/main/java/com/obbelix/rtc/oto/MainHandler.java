/*
 * Runs on the looper it is given and routes two message kinds to ObbelixRtcManager. Code 1 carries
 * a PooledRect for dispatchEvent. Code 2 carries statistics text whose loss and surround rtt
 * values update the manager before the text goes to notifyListener with code 4. Other codes are
 * ignored.
 */
package com.obbelix.rtc.oto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbelix.rtc.PooledRect;

import org.json.JSONObject;

/**
 * Hands the engine's strokes (1) and statistics text (2) to the main thread.
 */
class MainHandler extends Handler {
    final ObbelixRtcManager manager;

    MainHandler(ObbelixRtcManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                manager.dispatchEvent((PooledRect) msg.obj);
                break;
            case 2:
                String content = (String) msg.obj;
                try {
                    JSONObject json = new JSONObject(content);
                    // Passing the current value as the default keeps it when the key is absent.
                    manager.packetLoss = json.optInt("loss", manager.packetLoss);
                    manager.rtt = json.optInt("surround rtt", manager.rtt);
                } catch (Exception e) {
                    // Text that is not JSON is logged and still forwarded below.
                    manager.log("stats: " + content);
                }
                manager.notifyListener(4, 0, content);
                break;
        }
    }
}
