/*
 * Login listener that walks a list of hosts as a ring until one accepts. On a nonzero code it
 * moves to the next index, wrapping to 0 past the end, and asks connectServer to try that host
 * with a new listener. When the next index comes back to the starting one, every host has failed,
 * and error -114 is reported with the last message.
 */
package com.obbelix.live;

import java.util.List;

class HostSwitchLoginListener implements LiveManager.LoginCallback {
    final LiveManager manager;
    final String roomId;
    final int index;
    /**
     * Holds the index the rotation began at (the constructor's startHost), carried unchanged
     * through every retry.
     */
    final int hostCount;
    final List hosts;
    final String token;

    HostSwitchLoginListener(LiveManager liveManager, int nextHostIndex, List list, int startHost,
                            String orderId, String loginToken) {
        this.manager = liveManager;
        this.index = nextHostIndex;
        this.hosts = list;
        this.hostCount = startHost;
        this.roomId = orderId;
        this.token = loginToken;
    }

    @Override
    public void onResult(int code, String info) {
        if (code != 0) {
            int nextHostIndex = this.index + 1;
            if (nextHostIndex >= this.hosts.size()) {
                nextHostIndex = 0;
            }
            // With three hosts starting at 1, failures at 1, 2 and 0 give next indexes 2, 0 and 1.
            // The last equals the start, so the rotation stops.
            if (nextHostIndex == this.hostCount) {
                this.manager.handleError(new LiveManager.LiveError(
                                -114,
                                info));
                return;
            } else {
                this.manager.connectServer(this.hosts, nextHostIndex,
                        this.hostCount,
                        this.roomId, this.token);
                return;
            }
        }
        LiveLog.e("media control login success, right host index :"
                + this.index);
    }
}
