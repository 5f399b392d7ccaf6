/*
 * Diagnostic task that pings the control server address, the cached upload value with its scheme
 * and slashes removed, and one fixed entry. It passes all of them with 3 to
 * NetworkDiagnose.pingAll and logs every result, changing no state.
 */
package com.obbelix.live;

import com.obbelix.bangbang.upload2.UploadHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.obbelix.live.netdiag.NetworkDiagnose;

class MediaControlCheckTask implements Runnable {
    final LiveManager manager;

    MediaControlCheckTask(LiveManager liveManager) {
        this.manager = liveManager;
    }

    @Override
    public void run() {
        LiveLog.e("=========== start check media control");

        // Keys are hosts and values are integer tags handed to pingAll. A repeated host keeps the
        // tag from its last put.
        HashMap<String, Integer> checkNetAddr = new HashMap<String, Integer>();
        checkNetAddr.put(this.manager.serverAddress, 1);

        String upLoadStr = UploadHelper.getCachedDeviceId();
        if (upLoadStr != null) {
            upLoadStr = upLoadStr.replaceFirst("http://", "")
                    .replaceFirst("https://", "").replace("/", "");
            checkNetAddr.put(upLoadStr, 4);
        }
        checkNetAddr.put("", 3);
        List<NetworkDiagnose.DiagnoseResult> packages = NetworkDiagnose.pingAll(checkNetAddr,
                3);
        // A null or empty result list skips the per-result logging, but the end marker is still
        // logged.
        if (packages != null && packages.size() > 0) {
            Iterator<NetworkDiagnose.DiagnoseResult> iterator = packages.iterator();
            while (iterator.hasNext()) {
                NetworkDiagnose.DiagnoseResult result = iterator.next();
                LiveLog.e("check network --> " + result.toString());
            }
        }
        LiveLog.e("=========== end check media control");
    }

}
