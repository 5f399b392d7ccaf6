/*
 * Builds a JSON string of device and app details: device id, model, platform, channel, OS release
 * and version code.
 */
package com.obbelix.live;

import android.content.Context;
import android.os.Build;

import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBuilder {

    public static String buildDeviceInfo(Context context){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", UploadHelper.getDeviceId());
            jsonObject.put("model", AppUtils.getDeviceName());
            // Platform is always the literal string "0", not a number.
            jsonObject.put("platform", "0");
            jsonObject.put("channel", DeviceInfo.getChannel(context));
            jsonObject.put("os", Build.VERSION.RELEASE);
            // The version code is stored as a string, so code 42 becomes "42".
            jsonObject.put("version", String.valueOf(DeviceInfo.getVersionCode(context)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
