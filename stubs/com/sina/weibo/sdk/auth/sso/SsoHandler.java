// Stand-in for the Weibo SDK's SsoHandler (the SDK and the Weibo client can't be had). A sign-in is
// answered at once: cancelled, unless a test sets answer to the values Weibo hands back
// ("access_token", "expires_in" or "code").
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static Bundle answer;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (answer == null) {
			listener.onCancel();
		} else {
			listener.onComplete(answer);
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
