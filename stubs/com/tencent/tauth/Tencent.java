// Stand-in for the QQ open SDK's Tencent entry (the SDK and the QQ client can't be had). A share opens
// QQClientActivity for a result, as the client would, so the caller gets onActivityResult, and answers
// the listener at once: cancelled, unless a test sets answer (a UiError for an error, anything else for done).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Object answer;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return true;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		activity.startActivityForResult(new Intent(activity, QQClientActivity.class), 10103);
		if (answer == null) {
			listener.onCancel();
		} else if (answer instanceof UiError) {
			listener.onError((UiError) answer);
		} else {
			listener.onComplete(answer);
		}
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		shareToQQ(activity, params, listener);
	}

	public void releaseResource() {
	}
}
