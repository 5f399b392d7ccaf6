/*
 * Shows the rating web page for one order and links it to the feedback and complaint screens.
 * onCreate reads the order id and teacher uid from intent extras, and a serialized
 * LiveFeedDetailResponse overrides both; it then appends the order id to the configured URL and
 * loads the page. RatingWebViewClient handles custom links that toggle the bottom bar and passes
 * other non-HTTP links to DeepLinkHandler. After the exact rating URL loads, it asks
 * AdConfigManager for a popup. The detail button fetches feedback through FeedDetailListener, and
 * the menu opens ComplaintActivity for a result that sets hasComplained.
 */
package com.obbelix.tutor.live.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.bangbang.common.AppSettings;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.bangbang.views.ObbelixTitleBarView;
import com.obbelix.util.StringUtils;
import com.obbelix.tutor.R;
import com.obbelix.tutor.common.AdConfigManager;
import com.obbelix.tutor.common.DeepLinkHandler;
import com.obbelix.tutor.live.model.LiveFeedDetailResponse;
import com.obbelix.tutor.util.PageLogUtils;
import com.obbelix.tutor.ui.activity.live.LiveFeedActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 答疑评价界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class RatingActivity extends TitleBarActivity implements OnClickListener {

	private static final String TAG = RatingActivity.class.getSimpleName();
	private WebView webView;
	/**
	 * Starts empty and becomes the full rating URL, with the order query, in onCreate.
	 * onPageFinished compares against this exact string.
	 */
	private String url = "";
	private String orderId;
	private String teacherUid;
	private BeatLoadingView loadingView;

	/**
	 * 获取订单反馈
	 */
	LiveFeedDetailResponse feedDetail = null;
	private View bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);

		ObbelixTitleBarView titleBar = (ObbelixTitleBarView) findViewById(R.id.skin_obbelix_titlebar);
		titleBar.setObbelixTitleBarListener(this);

		bottomLayout = findViewById(R.id.llyt_bottom_layout);
		webView = (WebView) findViewById(R.id.content);
		loadingView = (BeatLoadingView) findViewById(R.id.beat_loading);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new RatingWebViewClient());
		webView.setWebChromeClient(new RatingChromeClient());

		findViewById(R.id.btn_rating_detail).setOnClickListener(this);
		findViewById(R.id.btn_rating_exit).setOnClickListener(this);

		url = AppSettings.getLiveRatingUrl();
		orderId = this.getIntent().getStringExtra("order_id");
		teacherUid = getIntent().getStringExtra("techer_uid");
		// A passed-in feed detail replaces the plain extras and the complaint flag. The bottom bar
		// then stays hidden, because feedDetail is never reset to null.
		feedDetail = (LiveFeedDetailResponse) getIntent().getSerializableExtra("param_feed_detail_bean_response");
		if ((feedDetail != null) && (feedDetail.getOrderInfo() != null)) {
			orderId = feedDetail.getOrderInfo().getOrderId();
			teacherUid = feedDetail.getOrderInfo().getTid();
			hasComplained = feedDetail.getOrderInfo().isComplaint();
			setBottomVisibility(View.GONE);
		}

		// Without an order id there is nothing to rate, so the activity closes before any page
		// loads. A base URL U with order 42 becomes U?orderId=42.
		if (orderId != null) {
			url += "?orderId=" + orderId;

		} else {
			this.finish();
			return;
		}
		onLoadMore();
	}
	
	private void subscribeRatingCallback() {
		AdConfigManager adConfig = AdConfigManager.getInstance(this);
		adConfig.checkAdAccess("rating", new RatingSavedListener(this));
	}

	public void onLoadMore() {
		PageLogUtils.logPageUrl(this, url);

		loadingView.start();
		webView.loadUrl(url);
	}

	public class RatingChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadFile) {
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	public class RatingWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading non-HTTP links itself. HTTP links fall
			// through to the default handling.
			boolean result = true;
			if (!StringUtils.isHttpUrl(url)) {
				// Prefix matching lets the page append extra parameters. type=0 hides the bar and
				// type=1 shows it, both subject to setBottomVisibility's rule.
				if (url.startsWith("tifenkuai://fudao?event=toggle&type=0")) {
					setBottomVisibility(View.GONE);
				} else if (url.startsWith("tifenkuai://fudao?event=toggle&type=1")) {
					setBottomVisibility(View.VISIBLE);
				} else {
					DeepLinkHandler.getInstance().handleUri(RatingActivity.this, url);
				}

			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingView.start();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			loadingView.stop(true);
			// Only the initial rating URL triggers the popup check, so pages at other URLs never
			// repeat it.
			if (url != null && url.equals(RatingActivity.this.url)) {
				subscribeRatingCallback();
			}
		}
	}

	@Override
	public void backListener(View v) {
		super.backListener(v);
	}

	private boolean hasComplained = false;

	@Override
	public void menuListener(View v) {
		// Set by a successful complaint or by the passed-in order info. In that case a dialog
		// replaces the complaint form.
		if (hasComplained) {
			dialog = new ObbelixDialog(this, "", "不可重复投诉哟", true);
			dialog.show();
		} else {
			Intent i = new Intent(this, ComplaintActivity.class);
			i.putExtra("order_id", orderId);
			i.putExtra("techer_uid", teacherUid);
			startActivityForResult(i, 10000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rating_detail:
			requestFeedDetail();
			break;
		case R.id.btn_rating_exit:
			this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10000 matches menuListener. Only RESULT_OK, which ComplaintSubmitListener sets
		// after a successful submit, marks the order; backing out leaves the flag unchanged.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			hasComplained = true;
		}
	}

	private void requestFeedDetail() {
		// url
		String url = UploadHelper.getUploadUrl("");

		// params
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		// The response is parsed into LiveFeedDetailResponse and handled by FeedDetailListener,
		// which stores it and may call openFeedActivity.
		BBRequest request = new BBRequest(url, params, LiveFeedDetailResponse.class,
				new FeedDetailListener(this));
		ImageManager.getInstance(getApplicationContext()).addRequest(request);
	}

	final void openFeedActivity() {
		Intent i = new Intent(this, LiveFeedActivity.class);
		i.putExtra("response_bean", feedDetail);
		i.putExtra("rating_available", false);
		startActivity(i);
	}

	private void setBottomVisibility(int visibility) {
		// Page toggles take effect only while feedDetail is null. After that the bar is forced to
		// GONE, so a type=1 link has no visible effect.
		if (feedDetail == null) {
			bottomLayout.setVisibility(visibility);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

}
