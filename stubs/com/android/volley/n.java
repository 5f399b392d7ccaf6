// Stand-in for the app's fork of the Volley HTTP library: n is the parsed response, n.a its listener,
// n.b a listener that also hears upload progress.
package com.android.volley;

public class n<T> {
	public final T result;
	public final VolleyError error;

	private n(T result, VolleyError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> n<T> a(T result, com.android.volley.b entry) {
		return new n<T>(result, null);
	}

	public static <T> n<T> a(VolleyError error) {
		return new n<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}

	public interface a<T> {
		/** The parsed reply, on the main thread. */
		void a(T response);

		/** The request failed, on the main thread. */
		void a(VolleyError error);

		/** The request is starting, on the main thread. */
		void a();
	}

	public interface b<T> extends a<T> {
		/** Share of the body sent so far, 0 to 1. */
		void a(float progress);
	}
}
