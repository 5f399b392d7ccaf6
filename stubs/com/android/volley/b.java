// Stand-in for the app's fork of the Volley HTTP library: b is the cache entry a parsed reply carries
// (the reply's date and headers); this stand-in keeps no disk cache of replies.
package com.android.volley;

import java.util.Map;

public class b {
	public final long a;
	public final Map<String, String> b;

	public b(long serverDate, Map<String, String> headers) {
		this.a = serverDate;
		this.b = headers;
	}
}
