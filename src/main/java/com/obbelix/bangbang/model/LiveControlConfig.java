/*
 * Holds a list of control hosts, each an IP string with a port; the nested LiveControlHost is
 * Serializable on its own and exposes its values only through getters.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;
import java.util.List;

public class LiveControlConfig extends BBObject {
    private static final long serialVersionUID = 7447474051929757630L;

    public static class LiveControlHost implements Serializable {
        private static final long serialVersionUID = 4650582931446764935L;
        private String ip;

        private int port;

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }

    private List<LiveControlHost> hosts;

    /**
     * Returns the stored list itself, which is null when no hosts were set.
     */
    public List<LiveControlHost> getHosts() {
        return hosts;
    }

}
