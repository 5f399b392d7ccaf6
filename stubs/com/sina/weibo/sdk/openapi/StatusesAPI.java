// Stand-in for the Weibo SDK's StatusesAPI (the SDK and Weibo's server can't be had). A post is answered
// at once: Weibo can't be reached, unless a test sets answer to the server's reply.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
	public static String answer;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
		reply(listener);
	}

	public void upload(String status, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		reply(listener);
	}

	private void reply(RequestListener listener) {
		if (answer == null) {
			listener.onWeiboException(new WeiboException("无法连接微博"));
		} else {
			listener.onComplete(answer);
		}
	}
}
