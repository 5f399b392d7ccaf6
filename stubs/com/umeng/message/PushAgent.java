// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message). There is no push service here: the agent only
// keeps the alias that the app binds to this device, one per alias type.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

	private static PushAgent instance;

	private final Map<String, String> aliases = new HashMap<>();

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setAlias(String alias, String type) throws Exception {
		aliases.put(type, alias);
	}
}
