/*
 * AsyncTask subclass whose executeMultiThread runs tasks on ThreadPoolManager's shared cached pool
 * instead of AsyncTask's default executor. This happens where executeOnExecutor exists (API 11 and
 * later); below that, plain execute is used.
 */
package com.obbelix.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

public class MultiThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public static final Executor getExecutor() {
		return ThreadPoolManager.getExecutor();
	}

	@SuppressLint("NewApi")
	public AsyncTask<Params, Progress, Result> executeMultiThread(Params... params) {
		if (Build.VERSION.SDK_INT >= 11)
			return super.executeOnExecutor(getExecutor(), params);
		else
			return super.execute(params);
	}

	public static void poolExecute(Runnable r) {
		getExecutor().execute(r);
	}

	@Override
	protected Result doInBackground(Params... params) {
		// The default does nothing and yields null; subclasses override it with their work.
		return null;
	}

}
