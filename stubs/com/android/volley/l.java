// Stand-in for the app's fork of the Volley HTTP library: l is the request queue. Requests run on a few worker
// threads through the HTTP stack; start, progress, reply and error reach the listener on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.i;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class l {
	private final i stack;
	private final ThreadPoolExecutor workers = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();

	public l(i stack) {
		this.stack = stack;
		workers.allowCoreThreadTimeOut(true);
	}

	/** Adds a request; the listener hears its start (on the main looper) before it is sent. */
	public <T> Request<T> a(final Request<T> request) {
		current.add(request);
		Runnable start = new Runnable() {
			@Override
			public void run() {
				if (!request.isCanceled()) {
					request.deliverStart();
				}
				workers.execute(new Runnable() {
					@Override
					public void run() {
						perform(request);
					}
				});
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			main.post(start);
		}
		return request;
	}

	/** Cancels every request carrying the tag. */
	public void a(Object tag) {
		for (Request<?> r : current) {
			if (tag != null && tag.equals(r.getTag())) {
				r.cancel();
			}
		}
	}

	private <T> void perform(final Request<T> request) {
		n<T> parsed;
		if (request.isCanceled()) {
			current.remove(request);
			return;
		}
		try {
			j response = stack.b(request, new i.Progress() {
				@Override
				public void a(final float progress) {
					main.post(new Runnable() {
						@Override
						public void run() {
							request.deliverProgress(progress);
						}
					});
				}
			});
			if (response.a < 200 || response.a > 299) {
				parsed = n.a(request.parseError(new VolleyError("HTTP " + response.a)));
			} else {
				parsed = request.parse(response);
			}
		} catch (IOException e) {
			parsed = n.a(request.parseError(new VolleyError(e.toString(), e)));
		} catch (VolleyError e) {
			parsed = n.a(request.parseError(e));
		} catch (RuntimeException e) {
			parsed = n.a(request.parseError(new VolleyError(e.toString(), e)));
		}
		final n<T> result = parsed;
		main.post(new Runnable() {
			@Override
			public void run() {
				current.remove(request);
				if (request.isCanceled()) {
					return;
				}
				if (result.isSuccess()) {
					request.a(result.result);
				} else {
					request.deliverError(result.error);
				}
			}
		});
	}
}
