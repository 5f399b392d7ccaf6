// Stand-in for the app's fork of the Volley HTTP library: k is the image loader. It answers from the image cache
// (k.b) or fetches the URL through the request queue, decodes it and caches it, then tells the listener (k.d).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.j;
import com.android.volley.l;
import com.android.volley.n;

public class k {
	private final l queue;
	private final b cache;

	public k(l queue, b cache) {
		this.queue = queue;
		this.cache = cache;
	}

	public c a(e holder, String url, d<Bitmap> listener, Bitmap.Config config) {
		return a(holder, url, null, listener, config);
	}

	public c a(e holder, final String url, String tag, final d<Bitmap> listener, final Bitmap.Config config) {
		if (holder != null) {
			if (holder.b instanceof c && !url.equals(((c) holder.b).c())) {
				((c) holder.b).a();
			}
			holder.a = url;
		}
		Bitmap cached = cache.a(url);
		if (cached != null) {
			c container = new c(url, cached, null);
			if (holder != null) {
				holder.b = null;
			}
			listener.a(container, true);
			return container;
		}
		final c container = new c(url, null, null);
		listener.a(container, true);
		final Request<Bitmap> request = new Request<Bitmap>(0, url, listener) {
			@Override
			protected n<Bitmap> a(j response) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = config;
				Bitmap bitmap = BitmapFactory.decodeByteArray(response.b, 0, response.b.length, options);
				if (bitmap == null) {
					return n.a(new ParseError("not an image: " + url));
				}
				return n.a(bitmap, h.a(response));
			}

			@Override
			public void a(Bitmap bitmap) {
				cache.a(url, bitmap);
				listener.a(new c(url, bitmap, null), false);
			}
		};
		request.setTag(tag);
		container.request = request;
		if (holder != null) {
			holder.b = container;
		}
		queue.a(request);
		return container;
	}

	/** Reads the cache. */
	public Bitmap b(String url) {
		return cache.a(url);
	}

	/** Removes from the cache. */
	public boolean c(String url) {
		return cache.c(url);
	}

	/** A listener that shows the bitmap in the view, or the default image while loading and the error image on failure. */
	public static d<Bitmap> a(final ImageView view, final int defaultRes, final int errorRes) {
		return new d<Bitmap>() {
			@Override
			public void a(Bitmap response) {
				view.setImageBitmap(response);
			}

			@Override
			public void a(VolleyError error) {
				if (errorRes != 0) {
					view.setImageResource(errorRes);
				}
			}

			@Override
			public void a() {
			}

			@Override
			public void a(c container, boolean isImmediate) {
				if (container.b() != null) {
					view.setImageBitmap(container.b());
				} else if (defaultRes != 0) {
					view.setImageResource(defaultRes);
				}
			}
		};
	}

	/** The image cache. */
	public interface b {
		Bitmap a(String url);

		void a(String url, Bitmap bitmap);

		boolean c(String url);

		/** The disk cache's folder. */
		String a();

		/** Empties the memory cache. */
		void b();

		Bitmap a(String url, int minWidth, int minHeight);

		/** Whether the disk cache holds the URL. */
		boolean b(String url);
	}

	/** One load: its URL and, once there, its bitmap. */
	public static class c {
		private final String url;
		private final Bitmap bitmap;
		Request<Bitmap> request;

		c(String url, Bitmap bitmap, Request<Bitmap> request) {
			this.url = url;
			this.bitmap = bitmap;
			this.request = request;
		}

		/** Cancels the load. */
		public void a() {
			if (request != null) {
				request.cancel();
			}
		}

		public Bitmap b() {
			return bitmap;
		}

		public String c() {
			return url;
		}
	}

	/** Hears a load; the network result arrives through a(c, false). */
	public interface d<T> extends n.a<T> {
		void a(c container, boolean isImmediate);
	}

	/** What a view keeps about its load: the URL and the load in flight. */
	public static class e {
		public String a;
		public Object b;

		public e() {
		}
	}
}
