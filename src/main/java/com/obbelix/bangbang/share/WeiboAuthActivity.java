/*
 * Gets a Weibo OAuth2 token through the SDK's SSO flow as soon as it is created. onCreate builds
 * AuthInfo with the app key, redirect URL and scope list, then starts SsoHandler.authorize. The
 * SSO result comes back through onActivityResult into authorizeCallBack, which then calls
 * AuthListener. A valid token is saved through ShareAuthHelper and ShareWeiboActivity is opened;
 * an invalid token, a cancel or an exception only shows a toast. Each listener path ends by
 * finishing this activity.
 */
package com.obbelix.bangbang.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.obbelix.bangbang.share.cache.ShareAuthHelper;
import com.obbelix.tutor.R;

public class WeiboAuthActivity extends Activity {

	/**
	 * 微博授权信息
	 */
	private AuthInfo authInfo;

	private SsoHandler ssoHandler;

	/**
	 * 微博授权认证回调
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			// A token whose session is invalid is not saved, and any code value in the bundle is
			// appended to the failure toast.
			if (accessToken.isSessionValid()) {
				// 保存 Token
				ShareAuthHelper.saveAccessToken(WeiboAuthActivity.this, accessToken);
				Toast.makeText(WeiboAuthActivity.this, R.string.weibosdk_toast_auth_success, Toast.LENGTH_SHORT).show();
				startHomeActivity();
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(WeiboAuthActivity.this, message, Toast.LENGTH_LONG).show();
			}
			// Also runs after ShareWeiboActivity is started, so this screen does not stay on the
			// back stack.
			finish();
		}

		@Override
		public void onCancel() {
			Toast.makeText(WeiboAuthActivity.this, R.string.weibosdk_toast_auth_canceled, Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(WeiboAuthActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}

	}

	private Oauth2AccessToken accessToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sample-site.example/", "email," +
				"direct_messages_read," +
				"direct_messages_write," +
				"friendships_groups_read," +
				"friendships_groups_write," +
				"statuses_to_me_read," +
				"follow_app_official_microblog," +
				"invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);
		// SSO 授权
		ssoHandler.authorize(new AuthListener());
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result to authorizeCallBack is how the SSO outcome reaches AuthListener;
		// ssoHandler is null only before onCreate sets it.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void startHomeActivity() {
		Intent intent = new Intent(this, ShareWeiboActivity.class);
		startActivity(intent);
	}
}
