/*
 * A WebView with a JavaScript bridge and listener hooks: page script can report its scroll state
 * and content height, and can read a token set from Java. Bridge calls post work to a Handler on
 * the main looper before they touch the view. With custom measuring on, the reported content
 * height sets the view's height. Touches can be turned off entirely or limited to non-scrolling
 * gestures, and scrollbars stay hidden unless drawScrollbars is set.
 */
package com.obbelix.bangbang.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obbelix.util.DisplayUtils;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class CommHtmlView extends WebView implements View.OnLongClickListener {
	public static final String TAG = CommHtmlView.class.getSimpleName();
	private GestureDetector gestureDetector;
	private OnHtmlClickListener clickListener;
	private boolean disallowTouch;
	private boolean scrollEnabled;
	private boolean customMeasure;
	private float contentHeight;
	private int maxHeight = -1;
	private boolean drawScrollbars;
	private boolean bgTransparent;

	public void setOnCommHtmlViewScrollListener(OnHtmlScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setOnReceiveErrorListener(OnReceiveErrorListener listener) {
		this.receiveErrorListener = listener;
	}

	public void setOverrideUrlLoadingListener(OnUrlOverrideListener listener) {
		this.urlOverrideListener = listener;
	}

	public void setDisallowTouch(boolean disallow) {
		this.disallowTouch = disallow;
	}

	public void setDrawScrollbars(boolean b) {
		this.drawScrollbars = b;
	}

	public void setBgTransparent(boolean b) {
		this.bgTransparent = b;
	}

	// Both range overrides report zero unless drawScrollbars is set, so the scrollbars have
	// nothing to show.
	@Override
	protected int computeHorizontalScrollRange() {
		return drawScrollbars ? super.computeHorizontalScrollRange() : 0;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return drawScrollbars ? super.computeVerticalScrollRange() : 0;
	}

	// Declines every focus request made through this overload, without calling super.
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return false;
		// hehe ,你成功把自己的焦点抛弃了。
	}

	protected CommHtmlView() {
		super(null);
	}

	public CommHtmlView(Context context) {
		super(context);
		// The detector gets the no-op SimpleOnGestureListener, so it sees the events but acts on
		// none of them.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
	}

	public CommHtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
	}

	// Callable from page script. Such calls arrive on a WebView bridge thread, which is why the
	// work is posted to the main-looper handler. Nothing happens unless a page-changed listener is
	// set.
	@JavascriptInterface
	public void scrollWebView(int screenWidth, int screenHeight, int contentHeight) {
		if (pageChangedListener != null) {
			// 页面滚动状态变化
			 handler.post(new CommHtmlViewTask(this, screenWidth, screenHeight,contentHeight));
		}

	}

	// Returns whatever setToken last stored, or null before the first call.
	@JavascriptInterface
	public String getToken() {

		return token;
	}

	public void setToken(String token) {

		this.token = token;
	}

	// Bound to the main looper, so tasks posted from JavaScript bridge calls run on the UI thread.
	private Handler handler = new Handler(Looper.getMainLooper());
	private String token;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (this.scrollListener != null) {
			scrollListener.onHtmlScrolled(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	// Ignores 0 and any value equal to the current pixel height. Otherwise it stores the height
	// for onMeasure and posts a layout task. The size listener is called right here on the calling
	// thread, not through the handler.
	@JavascriptInterface
	public void resize(float height) {
		if (height != 0 && height != getHeight()) {
			this.contentHeight = height;
			handler.post(new CommHtmlViewLayoutTask(this));
			if (this.viewSizeListener != null) {
				viewSizeListener.onViewSizeChanged(this, height);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false without calling super, so the event falls through to the parent and the
		// page sees no touch.
		if (disallowTouch)
			return false;
		gestureDetector.onTouchEvent(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 先偏移一个像素再恢复原滚动位置
			int tmp = getScrollY();
			scrollTo(getScrollX(), tmp + 1);
			scrollTo(getScrollX(), tmp);
			break;
		case MotionEvent.ACTION_MOVE:
			// Move events stop here, before super, so the page cannot be dragged; down and up
			// events still get through, so taps keep working.
			if (!this.scrollEnabled)
				return false;
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setScrollEnabled(boolean b) {
		this.scrollEnabled = b;
	}

	public interface OnPageChangedListener {
		public void onPageChanged(int screenWidth, int screenHeigth, int contentHeight);
	}

	public interface OnHtmlScrollListener {
		public void onHtmlScrolled(int x, int y, int oldX, int oldY);
	}

	public interface OnReceiveErrorListener {
	}

	public interface OnHtmlClickListener {
	}

	public interface OnUrlOverrideListener {
	}

	// Package-private, unlike the other listener fields, so classes in this package can read it.
	OnPageChangedListener pageChangedListener;
	private OnViewSizeChangedListener viewSizeListener;
	private OnHtmlScrollListener scrollListener;
	private OnReceiveErrorListener receiveErrorListener;
	private OnUrlOverrideListener urlOverrideListener;
	
	public void setOnCommHtmlViewPageChangedListener(OnPageChangedListener listener) {

		this.pageChangedListener = listener;
	}

	public OnHtmlClickListener getOnCommHtmlViewClickListener() {
		return clickListener;
	}

	public void setOnCommHtmlViewClickListener(OnHtmlClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	public interface OnViewSizeChangedListener {
		public void onViewSizeChanged(CommHtmlView htmlView, float height);
	}

	public void setOnViewSizeChangedListener(OnViewSizeChangedListener listener) {
		this.viewSizeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (customMeasure) {
			// Content height plus 40, times the screen density, rounded. For example, 300 at
			// density 2 gives 680 px. The result is capped at maxHeight unless maxHeight is -1,
			// and the width comes straight from the spec whatever its mode.
			int height = Math.round((contentHeight + 40) * DisplayUtils.getScreenDensity(getContext()));
			if (maxHeight != -1 && height > maxHeight) {
				height = maxHeight;
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// Must be on for the values passed to resize() to change the measured height.
	public void setCustomOnMeasure(boolean b) {
		this.customMeasure = b;
	}
}
