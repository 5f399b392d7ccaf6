/*
 * Copies the app's session cookies into the WebView cookie store and writes page events to
 * UserEventLogger. syncCookie takes the cookies held by the ImageManager client and falls back to
 * the UserSession ones when that set is null or empty. It writes each as name=value for the given
 * URL, then flushes the store. The singleton holds no state, and getInstance ignores its context.
 */
package com.obbelix.tutor.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import com.android.volley.toolbox.WenbaCookies;
import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.common.UserSession;
import com.obbelix.bangbang.image.ImageManager;

/**
 * 页面日志与网页 cookie：把会话 cookie 同步给 WebView，记录打开过的网页。
 */
public class PageLogUtils {

	private static PageLogUtils instance;

	private PageLogUtils() {
	}

	public static synchronized PageLogUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PageLogUtils();
		}
		return instance;
	}

	/**
	 * 网页可以保存 cookie。
	 */
	public void init() {
		CookieManager.getInstance().setAcceptCookie(true);
	}

	/**
	 * 把 HTTP 客户端的会话 cookie（没有时用保存的）写给要打开的网页。
	 */
	public static void syncCookie(Context context, String url) {
		WenbaCookies cookies = ImageManager.getInstance(context).getCookies();
		if (cookies == null || cookies.cookies.isEmpty()) {
			cookies = UserSession.getCookies();
		}
		// The fallback can be null too; then nothing is written and the WebView keeps the cookies
		// it already had.
		if (cookies == null) {
			return;
		}
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		for (WenbaCookies.Item item : cookies.cookies) {
			manager.setCookie(url, item.name + "=" + item.value);
		}
		manager.flush();
	}

	public static void logPageView(Activity activity, String url) {
		UserEventLogger.recordMessage("page_view " + activity.getClass().getSimpleName() + " " + url);
	}

	public static void logPageUrl(Activity activity, String url) {
		UserEventLogger.recordMessage("page_url " + activity.getClass().getSimpleName() + " " + url);
	}
}
