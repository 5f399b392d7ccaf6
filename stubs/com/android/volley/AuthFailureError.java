// Stand-in for the app's fork of the Volley HTTP library: the error thrown while a request builds its headers or body.
package com.android.volley;

public class AuthFailureError extends VolleyError {

	public AuthFailureError(String message) {
		super(message);
	}
}
