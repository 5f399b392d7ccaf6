// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity): the push envelope handed to the app,
// whose "custom" field carries the app's own payload.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

	public String custom;

	public UMessage(JSONObject json) throws Exception {
		custom = json.getString("custom");
	}
}
