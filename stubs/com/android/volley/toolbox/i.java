// Stand-in for the app's fork of the Volley HTTP library: i is the HTTP stack with its cookie jar.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.j;

import java.io.IOException;

public interface i {
	/** The cookie jar as it is now. */
	WenbaCookies a();

	/** Replaces the cookie jar; null empties it. */
	void a(WenbaCookies cookies);

	/** Performs the request and reads the whole reply, reporting upload progress. */
	j b(Request<?> request, Progress progress) throws IOException, AuthFailureError;

	interface Progress {
		void a(float progress);
	}
}
