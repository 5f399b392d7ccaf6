/*
 * Robolectric tests for the screen that shows a title and a web page taken from the "title", "url"
 * and "cookie" intent extras. The shadow WebView only records the URLs it is asked to load. The
 * first test therefore raises the load error by hand, checks that the failure view appears, and
 * checks that tapping it loads the page again. The second test signs in against the test backend
 * and checks that the session cookie is copied into CookieManager when "cookie" is true.
 */
package com.obbelix.tutor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbelix.bangbang.views.DataContainerView;
import com.obbelix.tutor.R;
import com.obbelix.tutor.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TitleWebViewShowActivityTest {
	/**
	 * The shadow WebView only records this URL and never fetches it, so the port does not matter.
	 */
	private static final String URL = "http://127.0.0.1:1/agreement.html";

	@Test
	public void showsTitleAndPageAndAFailedLoadOffersARetryThatLoadsThePageAgain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleWebViewShowActivity.class)
				.putExtra("title", "用户协议").putExtra("url", URL).putExtra("cookie", false);
		Activity activity = Robolectric.buildActivity(TitleWebViewShowActivity.class, intent).setup().get();
		assertEquals("用户协议", ((TextView) activity.findViewById(R.id.skin_titlebar_title)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.comm_webview);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(URL, shadow.getLastLoadedUrl());

		// Calls the WebViewClient that the activity installed, passing error code -2. The data
		// container should then switch to its load-failure view.
		shadow.getWebViewClient().onReceivedError(webView, -2, "host lookup", URL);
		DataContainerView container = (DataContainerView) activity.findViewById(R.id.data_container_comm_web);
		assertNotNull(container.getCurrentView().findViewById(R.id.load_fail_view));

		// Loading a different URL first means the next assertion can only pass if the retry tap
		// loads URL again, not because of the first load.
		webView.loadUrl("about:blank");
		activity.findViewById(R.id.load_fail_view).performClick();
		assertEquals(URL, shadow.getLastLoadedUrl());

		activity.findViewById(R.id.skin_titlebar_back).performClick();
		assertTrue(activity.isFinishing());
		// The back button sets RESULT_OK before finishing.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aPageOpenedAfterSignInGetsTheSessionCookie() throws Exception {
		// The server has to be running before signIn, which uses it to create the session whose
		// cookie the screen copies.
		TestBackend.start();
		TestBackend.signIn();
		String url = TestBackend.server.base() + "files/agreement.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleWebViewShowActivity.class)
				.putExtra("title", "用户协议").putExtra("url", url).putExtra("cookie", true);
		Robolectric.buildActivity(TitleWebViewShowActivity.class, intent).setup();
		assertNotNull(CookieManager.getInstance().getCookie(url));
	}
}
