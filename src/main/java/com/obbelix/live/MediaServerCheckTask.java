/*
 * Asks the audio session to fill a host map, then runs NetworkDiagnose.pingAll over it with 3 and
 * logs each result. A null or empty list logs only the start and end markers.
 */
package com.obbelix.live;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.obbelix.live.netdiag.NetworkDiagnose;

/**
 * 检查媒体服务器是否可连接
 */
class MediaServerCheckTask implements Runnable {
    final BaseAudioLive session;

    MediaServerCheckTask(BaseAudioLive audioLive) {
        this.session = audioLive;
    }

    @Override
    public void run() {
        LiveLog.e("=========== start check media server");

        HashMap<String, Integer> checkNetAddr = new HashMap<>();
        // For RtcLiveSession this adds the primary and secondary IPs after the base hosts, which
        // requires connect to have run first.
        this.session.addHosts(checkNetAddr);
        List<NetworkDiagnose.DiagnoseResult> list = NetworkDiagnose.pingAll(checkNetAddr, 3);
        if (list != null && list.size() > 0) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                NetworkDiagnose.DiagnoseResult result = (NetworkDiagnose.DiagnoseResult) iterator.next();
                LiveLog.e("check network --> " + result.toString());
            }
        }
        LiveLog.e("=========== end check media server");
    }
}
