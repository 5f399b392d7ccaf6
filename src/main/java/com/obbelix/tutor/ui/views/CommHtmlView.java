package com.obbelix.tutor.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obbelix.tutor.ui.activity.TitleWebViewShowActivity;
import com.obbelix.util.DisplayUtils;

/**
 * WebView for server pages. It exposes itself to page script as "obbelix" (resize, scrollWebView),
 * sizes its height to the content height the page reports, hands tifenkuai:// links to its
 * OverrideUrlLoadingListener and opens web links in the app's web page screen.
 */
@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
public class CommHtmlView extends WebView {

	public interface OverrideUrlLoadingListener {
		/**
		 * @return true when the url was handled and must not load in this view
		 */
		boolean shouldOverrideUrlLoading(String url);
	}

	public interface OnPageListener {
		void onPageFinished(String url);

		void onSizeChanged(int screenWidth, int screenHeight, int contentHeight);
	}

	public interface OnErrorListener {
		void onError(String failingUrl);
	}

	public interface OnTapListener {
		void onTap(CommHtmlView htmlView);
	}

	public interface OnViewSizeChangedListener {
		void onViewSizeChanged(CommHtmlView htmlView, float height);
	}

	final Handler handler = new Handler(Looper.getMainLooper());
	OverrideUrlLoadingListener urlHandler;
	OnPageListener pageListener;
	OnErrorListener errorListener;
	OnTapListener tapListener;
	private OnViewSizeChangedListener viewSizeListener;
	private GestureDetector gestureDetector;
	private float contentHeight;

	public CommHtmlView(Context context) {
		super(context);
		init(context);
	}

	public CommHtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (context == null) {
			return;
		}
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, "obbelix");
		setWebViewClient(new CommHtmlWebClient(this));
		setWebChromeClient(new HtmlWebChromeClient(this));
		gestureDetector = new GestureDetector(context, new TapGestureListener(this));
	}

	public void setOverrideUrlLoadingListener(OverrideUrlLoadingListener listener) {
		this.urlHandler = listener;
	}

	public void setOnViewSizeChangedListener(OnViewSizeChangedListener listener) {
		this.viewSizeListener = listener;
	}

	/**
	 * Shows an HTML fragment, resolving its relative links against baseUrl.
	 */
	public void a(String html, String baseUrl) {
		loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
	}

	/**
	 * Opens a web link in the app's web page screen, not inside this view.
	 */
	void openUrl(String url) {
		Intent intent = new Intent(getContext(), TitleWebViewShowActivity.class);
		intent.putExtra("url", url);
		if (!(getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}

	/**
	 * Called by page script (off the UI thread) with the body height in CSS pixels.
	 */
	@JavascriptInterface
	public void resize(float height) {
		if (height != 0 && height != contentHeight) {
			contentHeight = height;
			handler.post(new LayoutRequester(this));
			if (viewSizeListener != null) {
				viewSizeListener.onViewSizeChanged(this, height);
			}
		}
	}

	@JavascriptInterface
	public void scrollWebView(int screenWidth, int screenHeight, int contentHeight) {
		if (pageListener != null) {
			handler.post(new SizeChangedNotifier(this, screenWidth, screenHeight, contentHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (contentHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = Math.round(contentHeight * DisplayUtils.getScreenDensity(getContext()));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
