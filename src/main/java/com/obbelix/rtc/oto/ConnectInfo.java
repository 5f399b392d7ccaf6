/*
 * Holds the settings for one audio session, filled from a server JSON response and handed field by
 * field to ObbelixRtcManager.connectMedia. parse never sets redirectId or profile, so they keep
 * what the caller assigned, with profile defaulting to "default".
 */
package com.obbelix.rtc.oto;

import android.util.Base64;

import com.obbelix.rtc.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectInfo {
    public int redirectId;
    public int connId;
    public String primaryIp;
    public int primaryPort;
    public String secondaryIp;
    public int secondaryPort;
    public int redirect;
    public int p2p;
    public byte[] signature;
    public String profile = "default";
    /**
     * Null unless the response has a "params" object; connectMedia replaces the manager's policy
     * only when this is set.
     */
    AudioPolicyHolder params;

    public void parse(JSONObject response) {
        connId = response.optInt("connid");
        JSONArray routers = response.optJSONArray("routers");
        if (routers != null) {
            for (int i = 0; i < routers.length(); ++i) {
                JSONObject router = routers.optJSONObject(i);
                // Only two routers are read: index 0 fills the primary address, index 1 the
                // secondary, and then the loop stops.
                if (i == 0) {
                    primaryIp = NetworkInfo.intToIp(router.optInt("server_ip"));
                    primaryPort = router.optInt("server_port");
                } else if (i == 1) {
                    secondaryIp = NetworkInfo.intToIp(router.optInt("server_ip"));
                    secondaryPort = router.optInt("server_port");
                    break;
                }
            }
        }

        redirect = response.optInt("redirect");

        p2p = response.optInt("p2p");
        String signature = response.optString("signature");
        if (signature != null) {
            // The signature text is Base64-decoded with default flags into the bytes passed to the
            // connect call.
            this.signature = Base64.decode(signature, Base64.DEFAULT);
        }
        JSONObject paramsJson = response.optJSONObject("params");
        if (paramsJson != null) {
            AudioPolicyHolder params = new AudioPolicyHolder();
            params.parse(paramsJson);
            this.params = params;
        }
    }
}
