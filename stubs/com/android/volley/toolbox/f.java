// Stand-in for the app's fork of the Volley HTTP library: f is the HTTP stack over Apache HttpClient. Form posts,
// multipart uploads (with progress), gzip replies, and the client's cookie store as the cookie jar.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.j;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class f implements i {
	private final DefaultHttpClient client;

	public f(DefaultHttpClient client) {
		this.client = client;
	}

	@Override
	public WenbaCookies a() {
		WenbaCookies jar = new WenbaCookies();
		for (Cookie c : client.getCookieStore().getCookies()) {
			WenbaCookies.Item item = new WenbaCookies.Item();
			item.name = c.getName();
			item.value = c.getValue();
			item.domain = c.getDomain();
			item.path = c.getPath();
			item.expiry = c.getExpiryDate() == null ? 0 : c.getExpiryDate().getTime();
			item.secure = c.isSecure();
			jar.cookies.add(item);
		}
		return jar;
	}

	@Override
	public void a(WenbaCookies cookies) {
		CookieStore store = client.getCookieStore();
		store.clear();
		if (cookies == null) {
			return;
		}
		for (WenbaCookies.Item item : cookies.cookies) {
			BasicClientCookie c = new BasicClientCookie(item.name, item.value);
			c.setDomain(item.domain);
			c.setPath(item.path);
			c.setExpiryDate(item.expiry == 0 ? null : new Date(item.expiry));
			c.setSecure(item.secure);
			store.addCookie(c);
		}
	}

	@Override
	public j b(Request<?> request, Progress progress) throws IOException, AuthFailureError {
		HttpRequestBase http;
		if (request.getMethod() == 0) {
			http = new HttpGet(request.e());
		} else {
			HttpPost post = new HttpPost(request.e());
			if (request.getMethod() == 4) {
				post.setEntity(multipart(request, progress));
			} else {
				byte[] body = request.r();
				if (body != null) {
					ByteArrayEntity entity = new ByteArrayEntity(body);
					entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
					post.setEntity(entity);
				}
			}
			http = post;
		}
		for (Map.Entry<String, String> h : request.j().entrySet()) {
			http.setHeader(h.getKey(), h.getValue());
		}
		HttpResponse response = client.execute(http);
		Map<String, String> headers = new HashMap<String, String>();
		for (Header h : response.getAllHeaders()) {
			headers.put(h.getName(), h.getValue());
		}
		byte[] data = new byte[0];
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			InputStream in = entity.getContent();
			Header enc = response.getFirstHeader("Content-Encoding");
			if (enc != null && enc.getValue().equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
			try {
				data = in.readAllBytes();
			} finally {
				in.close();
			}
		}
		return new j(response.getStatusLine().getStatusCode(), data, headers);
	}

	private static HttpEntity multipart(Request<?> request, final Progress progress) throws IOException, AuthFailureError {
		final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map<String, String> params = request.multipartParams();
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				textPart(out, boundary, p.getKey(), p.getValue());
			}
		}
		Request.a file = request.b();
		if (file != null) {
			if (file.extra != null) {
				for (String[] row : file.extra) {
					textPart(out, boundary, row[0], row[1]);
				}
			}
			File f = new File(file.path);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.field + "\"; filename=\""
					+ f.getName() + "\"\r\nContent-Type: " + file.mime + "\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(f.toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		final byte[] body = out.toByteArray();
		AbstractHttpEntity entity = new AbstractHttpEntity() {
			@Override
			public boolean isRepeatable() {
				return true;
			}

			@Override
			public long getContentLength() {
				return body.length;
			}

			@Override
			public InputStream getContent() {
				return new ByteArrayInputStream(body);
			}

			@Override
			public void writeTo(OutputStream os) throws IOException {
				int step = 8192;
				for (int off = 0; off < body.length; off += step) {
					os.write(body, off, Math.min(step, body.length - off));
					progress.a((float) Math.min(off + step, body.length) / body.length);
				}
				os.flush();
			}

			@Override
			public boolean isStreaming() {
				return false;
			}
		};
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void textPart(OutputStream out, String boundary, String name, String value) throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}
}
