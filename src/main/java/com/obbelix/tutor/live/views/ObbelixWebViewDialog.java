/*
 * Shows a web page in a cancelable dialog that slides and fades in and out with rebound springs.
 * onCreate inflates the layout, measures it to get the slide offsets, sizes the window, then
 * configures the WebView and starts loading, switching between loader, page and a tap-to-retry
 * error layout. show calls super.show first, which creates the views and springs, then starts the
 * enter animation. dismiss only starts the exit animation; the window is really closed by
 * setFadeProgress once the fade spring nears zero. Pages can close the dialog through the
 * ClosePageJavascript bridge, which posts the dismissal to the UI thread.
 */
package com.obbelix.tutor.live.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;
import com.obbelix.bangbang.views.BeatLoadingView;
import com.obbelix.tutor.R;
import com.obbelix.util.DisplayUtils;
import com.obbelix.util.Logger;

public class ObbelixWebViewDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private Button leftButton, rightButton;
	private String title;

	private DialogInterface.OnClickListener leftListener;
	private DialogInterface.OnClickListener rightListener;
	private TextView titleView;
	private WebView webView;
	private boolean hideLeftButton = false;
	private String url;
	private BeatLoadingView loadingView;
	private View noNetworkLayout;
	private boolean loading = false;
	private boolean animateEnabled = true;

	private SpringSystem springSystem;
	private Spring slideSpring;
	private Spring fadeSpring;

	private View contentView;
	/**
	 * Set by initSprings: topOffset is the gap above the vertically centred dialog, and
	 * bottomOffset is that gap plus the dialog height.
	 */
	private int topOffset;
	private int bottomOffset;
	/**
	 * True while entering and false while leaving; it picks the slide start point in
	 * setSlideProgress and the alpha direction in setFadeProgress.
	 */
	private boolean showing = true;

	public ObbelixWebViewDialog(Activity activity, String title, String url,
			boolean hideLeftButton) {
		// Cancelable with no cancel listener; Dialog.cancel ends in dismiss, so Back also goes
		// through the exit animation.
		super(activity, true, (OnCancelListener) null);

		this.activity = activity;
		this.title = title;
		this.url = url;
		this.hideLeftButton = hideLeftButton;
	}

	protected String getDialogName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A transparent window background lets only the inflated layout show, so the alpha
		// animation fades the whole visible dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.view_webview_dialog_alert, null);
		setContentView(contentView);

		// Root clicks reach onClick but match none of its ids, so they do nothing there.
		findViewById(R.id.dialog_root).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.skin_dialog_title);
		webView = (WebView) findViewById(R.id.webview);
		noNetworkLayout = findViewById(R.id.no_network_layout);
		noNetworkLayout.setOnClickListener(this);
		loadingView = (BeatLoadingView) findViewById(R.id.opinion_callback_loading);
		loadingView.setContentText(activity
				.getString(R.string.pull_to_refresh_refreshing_label));
		loadingView.start();
		webView = (WebView) findViewById(R.id.webview);

		if (title != null) {
			titleView.setText(title);
		}

		rightButton = (Button) findViewById(R.id.skin_dialog_right_btn);
		rightButton.setOnClickListener(this);

		leftButton = (Button) findViewById(R.id.skin_dialog_left_btn);
		leftButton.setOnClickListener(this);

		if (hideLeftButton) {
			leftButton.setVisibility(View.GONE);
			findViewById(R.id.divider_view).setVisibility(View.GONE);
		}

		// initSprings needs contentView already set because it measures it; initWebView runs last
		// so loading starts once every view exists.
		initSprings();
		updateWindowLayout();
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		sizeWebView();
		webView.setWebViewClient(new DialogWebViewClient());
		// Page JavaScript can call ClosePageJavascript.close() to close the dialog.
		webView.addJavascriptInterface(new ClosePageBridge(this),
				"ClosePageJavascript");
		webView.addJavascriptInterface(this, "obbelix");// JS打Android调用的接口
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);// 使用新的localStorage
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		loadPage();
	}

	private void sizeWebView() {
		int width = DisplayUtils.getScreenWidth(activity)
				- 2
				* activity.getResources().getDimensionPixelSize(
						R.dimen.dp30);
		// Keeps an 826:650 height-to-width ratio with integer division: a 1080 px screen with a 90
		// px dp30 gives width 900 and height 743400 / 650 = 1143.
		int height = width * 826 / 650;
		Logger.error("audioError", "width:" + width + ",height:" + height);
		webView.getLayoutParams().width = width;
		webView.getLayoutParams().height = height;
	}

	// 0: loading, 1: load failed
	private void setLoadState(int loadState) {
		switch (loadState) {
		case 0:
			webView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			loadingView.start();
			break;
		case 1:
			webView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void loadPage() {
		// Every load, including a retry from the error layout, first resets the views to the
		// loading state.
		setLoadState(0);
		webView.loadUrl(url);
	}

	private void updateWindowLayout() {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Copying the current attributes keeps the other window settings and replaces only width,
		// height and gravity.
		layoutParams.copyFrom(getWindow().getAttributes());

		int orientation = activity.getResources().getConfiguration().orientation;
		// In landscape the window width is the screen height, otherwise the full width; the height
		// always fills the screen.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			layoutParams.width = DisplayUtils.getScreenHeight(getContext());
		else
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);

		if (getDialogName() != null)
			;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// When a listener is set it receives which 1 here (0 for the left button) and dismissing
		// is left to it; otherwise the dialog dismisses itself.
		if (id == R.id.skin_dialog_right_btn) {
			if (rightListener != null)
				rightListener.onClick(this, 1);
			else
				dismiss();
		} else if (id == R.id.skin_dialog_left_btn) {
			if (leftListener != null)
				leftListener
						.onClick(this, 0);
			else
				dismiss();
		} else if (id == R.id.no_network_layout) {
			// Tapping the error layout retries the same url.
			loadPage();
		}
	}

	private void initSprings() {
		springSystem = SpringSystem.create();
		// The slide spring has bounciness 5 and can overshoot past 1, which mapRange extrapolates
		// beyond the rest position; the fade spring has bounciness 0.
		slideSpring = springSystem
				.createSpring()
				.setSpringConfig(
						SpringConfig.fromBouncinessAndSpeed(5.0D, 5.0D))
				.addListener(new SlideSpringListener(this));

		fadeSpring = springSystem
				.createSpring()
				.setSpringConfig(
						SpringConfig.fromBouncinessAndSpeed(0.0D, 8.0D))
				.addListener(new FadeSpringListener(this));

		int screenHeight = DisplayUtils.getScreenHeight(getContext())
				- DisplayUtils.getStatusBarHeight(getContext());
		// Measured with UNSPECIFIED specs because the view has no layout yet, so the result is its
		// natural height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		contentView.measure(w, h);
		int alertHeight = this.contentView.getMeasuredHeight();
		// Example: a 1920 screen minus a 60 status bar gives 1860; an alert 1000 tall yields
		// topOffset 430 and bottomOffset 1430.
		topOffset = ((screenHeight - alertHeight) / 2);
		bottomOffset = (topOffset + alertHeight);
	}

	public void setSlideProgress(float progress) {
		// Entering maps progress 0 to 1 onto translation -bottomOffset to 0, dropping in from
		// fully above; leaving runs 1 to 0, moving from 0 to topOffset, sliding down. With
		// bottomOffset 1430, entering progress 0.5 gives -715.
		float from = showing ? -bottomOffset : topOffset;
		if (showing) {
		}
		float tranY = mapRange(progress, from, 0);
		ViewHelper.setTranslationY(this.contentView, tranY);
	}

	public void setFadeProgress(float progress) {
		// The fade spring always runs from 1 to 0, so alpha rises from 0 to 1 while showing and
		// falls from 1 to 0 while leaving; below 0.01 on the way out the window is closed with
		// Dialog.dismiss.
		ViewHelper.setAlpha(this.contentView, showing ? 1.0F - progress
				: progress);
		if ((!showing) && (progress < 0.01D))
			finishDismiss(false);
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
		// Resets both springs to their start values and sets new targets; the SpringSystem then
		// animates them, and the listeners call setSlideProgress and setFadeProgress on each
		// update.
		this.slideSpring.setCurrentValue(showing ? 0.0D : 1.0D);
		this.slideSpring.setEndValue(showing ? 1.0D : 0.0D);
		this.fadeSpring.setCurrentValue(1.0D);
		this.fadeSpring.setEndValue(0.0D);
	}

	public class ClosePageBridge {
		Dialog dialog;

		public ClosePageBridge(Dialog dialog) {
			this.dialog = dialog;
		}

		@JavascriptInterface
		public void close() {
			// JavaScript interface calls arrive on a WebView background thread, so the dismissal
			// is posted to the UI thread.
			activity.runOnUiThread(new DismissRunnable(this));
		}
	}

	public class DialogWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the default result lets the WebView load links itself, inside the dialog.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only stops the loader; the page stays visible as the loading state left it.
			loadingView.stop(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any reported error replaces the page with the tap-to-retry layout.
			setLoadState(1);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// refuse pages with invalid certificates
			handler.cancel();
		}
	}

	public float mapRange(float value, float start, float end) {
		// Linear and unclamped: 0 gives start, 1 gives end, 0.5 the midpoint, and values outside 0
		// to 1 extrapolate past them.
		return (float) SpringUtil
				.mapValueFromRangeToRange(value, 0.0D, 1.0D, start, end);
	}

	public void show() {
		// super.show creates the dialog on first use, running onCreate, which builds the springs,
		// so setShowing must come after it.
		super.show();
		setShowing(true);
	}

	public void finishDismiss(boolean force) {
		// With force true the overridden dismiss restarts the exit animation; with false
		// Dialog.dismiss closes the window, as setFadeProgress does when the fade ends.
		if (force)
			dismiss();
		else
			super.dismiss();
	}

	public void dismiss() {
		// Only starts the exit animation; the window stays until setFadeProgress calls
		// finishDismiss(false).
		setShowing(false);
	}
}
