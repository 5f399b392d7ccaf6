// Stand-in for the Weibo SDK's StatusList (the SDK can't be had): a list of statuses read from a reply.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatusList {
	public List<String> statusList = new ArrayList<String>();
	public int total_number;

	public static StatusList parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			StatusList list = new StatusList();
			JSONArray statuses = object.optJSONArray("statuses");
			for (int i = 0; statuses != null && i < statuses.length(); i++) {
				list.statusList.add(statuses.getJSONObject(i).optString("text"));
			}
			list.total_number = object.optInt("total_number");
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
