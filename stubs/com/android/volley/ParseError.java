// Stand-in for the app's fork of the Volley HTTP library: the error for a reply that can't be parsed.
package com.android.volley;

public class ParseError extends VolleyError {

	public ParseError(String message) {
		super(message);
	}
}
