// Stand-in for the app's fork of the Volley HTTP library: the HTTP stack's cookie jar as a bean that Gson
// saves and restores; a() is when the session ends (the latest cookie expiry, in ms).
package com.android.volley.toolbox;

import java.util.ArrayList;
import java.util.List;

public class WenbaCookies {
	public List<Item> cookies = new ArrayList<Item>();

	public long a() {
		long latest = 0;
		for (Item c : cookies) {
			if (c.expiry > latest) {
				latest = c.expiry;
			}
		}
		return latest;
	}

	public static class Item {
		public String name;
		public String value;
		public String domain;
		public String path;
		/** ms since the epoch; 0 for a cookie that ends with the session. */
		public long expiry;
		public boolean secure;
	}
}
