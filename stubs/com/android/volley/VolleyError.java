// Stand-in for the app's fork of the Volley HTTP library (com.android.volley, shortened names): the error type.
package com.android.volley;

public class VolleyError extends Exception {

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(String message, Throwable cause) {
		super(message, cause);
	}
}
