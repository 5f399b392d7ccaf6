// Stand-in for the Umeng push SDK's UmengBaseIntentService (com.umeng.message). There is no push service here: a
// push is handed to the service as an intent whose "body" extra is the push envelope's JSON, and onMessage gets it.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
