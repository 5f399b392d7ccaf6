/*
 * Wraps one RtcConfig that is filled from a JSON object and read back by the RTC manager when it
 * applies audio settings.
 */
package com.obbelix.rtc.oto;

import com.obbelix.rtc.RtcConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPolicyHolder{
    private RtcConfig audioPolicy = new RtcConfig();

    public RtcConfig getAudioPolicy() {
        return audioPolicy;
    }

    /**
     * A null object leaves the current config untouched; otherwise the existing RtcConfig parses
     * the data in place and is not replaced.
     */
    public void parse(JSONObject json) {
        if (json != null) {
            this.audioPolicy.parse(json);
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("AudioPolicy", audioPolicy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
