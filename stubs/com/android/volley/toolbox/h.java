// Stand-in for the app's fork of the Volley HTTP library: h reads reply headers (date, charset, cache entry).
package com.android.volley.toolbox;

import com.android.volley.b;
import com.android.volley.j;

import java.util.Date;
import java.util.Map;

public class h {

	/** The Date header in ms since the epoch, 0 if absent or unreadable. */
	public static long a(Map<String, String> headers) {
		String date = header(headers, "Date");
		if (date == null) {
			return 0;
		}
		try {
			Date d = org.apache.http.impl.cookie.DateUtils.parseDate(date);
			return d.getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The charset of the Content-Type header, UTF-8 if none is named. */
	public static String b(Map<String, String> headers) {
		String type = header(headers, "Content-Type");
		if (type != null) {
			for (String part : type.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1].trim();
				}
			}
		}
		return "UTF-8";
	}

	/** The cache entry of a reply. */
	public static b a(j response) {
		return new b(a(response.c), response.c);
	}

	private static String header(Map<String, String> headers, String name) {
		if (headers == null) {
			return null;
		}
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (name.equalsIgnoreCase(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}
}
