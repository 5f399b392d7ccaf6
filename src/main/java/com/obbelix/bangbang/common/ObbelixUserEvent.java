package com.obbelix.bangbang.common;

import com.obbelix.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One user event: its name, the sequence number UserEventLogger gives it, the time it happened and
 * its arguments. toString gives the event's line in the log file, a JSON object like the common
 * args line.
 */
public class ObbelixUserEvent {
    private final String name;
    private final long time;
    private long sequenceNumber;
    private final Map<String, String> args = new LinkedHashMap<String, String>();

    public ObbelixUserEvent(String name) {
        this.name = name;
        this.time = TimeUtils.getServerTime();
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void addArg(String key, String value) {
        args.put(key, value);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("line_type", "event");
            json.put("event_id", name);
            json.put("seq", sequenceNumber);
            json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time)));
            for (Map.Entry<String, String> arg : args.entrySet()) {
                json.put(arg.getKey(), arg.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
