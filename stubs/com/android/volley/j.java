// Stand-in for the app's fork of the Volley HTTP library: j is the network response (status, body, headers).
package com.android.volley;

import java.util.Map;

public class j {
	public final int a;
	public final byte[] b;
	public final Map<String, String> c;

	public j(int statusCode, byte[] data, Map<String, String> headers) {
		this.a = statusCode;
		this.b = data;
		this.c = headers;
	}
}
