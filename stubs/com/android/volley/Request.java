// Stand-in for the app's fork of the Volley HTTP library: the request base. Method codes as the app passes
// them: 0 GET, 1 form POST, 4 multipart POST (form fields plus the file part of b()).
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
	private final int method;
	private final String url;
	protected final n.a f;
	private Object tag;
	private volatile boolean canceled;

	public Request(int method, String url, n.a listener) {
		this.method = method;
		this.url = url;
		this.f = listener;
	}

	public int getMethod() {
		return method;
	}

	/** The URL. */
	public String e() {
		return url;
	}

	public Object getTag() {
		return tag;
	}

	public Request<T> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Headers. */
	public Map<String, String> j() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/** Form fields. */
	protected Map<String, String> o() throws AuthFailureError {
		return null;
	}

	/** The form-encoded body of o(), or null. */
	public byte[] r() throws AuthFailureError {
		Map<String, String> params = o();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** The form fields for a multipart body. */
	public Map<String, String> multipartParams() throws AuthFailureError {
		return o();
	}

	/** The file part of a multipart request, or null. */
	public a b() {
		return null;
	}

	/** Parses the network response on the worker thread. */
	protected abstract n<T> a(j response);

	/** Hands the parsed reply to the listener, on the main thread. */
	public abstract void a(T response);

	/** Turns a network error into the error the listener gets. */
	protected VolleyError a(VolleyError volleyError) {
		return volleyError;
	}

	/** Called by the queue's workers. */
	n<T> parse(j response) {
		return a(response);
	}

	VolleyError parseError(VolleyError error) {
		return a(error);
	}

	void deliverError(VolleyError error) {
		if (f != null) {
			f.a(error);
		}
	}

	void deliverStart() {
		if (f != null) {
			f.a();
		}
	}

	/** Upload progress, for listeners that hear it. */
	void deliverProgress(float progress) {
		if (f instanceof n.b) {
			((n.b) f).a(progress);
		}
	}

	/** The file part of a multipart request: form field name, file path, MIME type, and extra text fields as {name, value} rows. */
	public static class a {
		public final String field;
		public final String path;
		public final String mime;
		public final String[][] extra;

		public a(String field, String path, String mime, String[][] extra) {
			this.field = field;
			this.path = path;
			this.mime = mime;
			this.extra = extra;
		}
	}
}
