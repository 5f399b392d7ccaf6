package com.obbelix.camera.ui.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.obbelix.camera.blur.LoadingListener;

import java.util.Timer;

/**
 * Flashes a blurred white frame around the view's edge, growing in opacity and stroke width as
 * elapsed rises while the view is shown.
 */
public class ShuffleView extends View {

	static Handler handler;

	private Paint paint = new Paint();

	private Timer timer;

	float ratio = 1;

	int elapsed = 0;

	private DisplayMetrics metrics;

	LoadingListener listener;

	public ShuffleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		// The handler is static, so it always refers to the most recently built view.
		handler = new ShuffleHandler(this, Looper.getMainLooper());
		initPaint();
		this.setVisibility(GONE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int viewW = getWidth();
		int viewH = getHeight();
		// With a height of 1000, t is 550; at an elapsed of 275, r is 0.5, giving alpha 177 and a
		// stroke 10 dp wide.
		int t = getHeight() / 2 + 50;
		float r = elapsed * 1.0f / t;// 动画完成比例
		paint.setColor(0xFFFFFF
				| (((int) (155 * r) + 100) & 0xFF) << 24);
		paint.setStrokeWidth(r * (20 * metrics.density));
		canvas.drawRect(0, 0, viewW, viewH, paint);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so any earlier one is cancelled and replaced;
	 * the task runs every 3 ms from now on.
	 */
	public void startShuffle(LoadingListener listener) {
		ratio = 0;
		elapsed = 1;
		this.listener = listener;
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.scheduleAtFixedRate(new ShuffleTimerTask(this), 0, 3);
		this.setVisibility(VISIBLE);
	}

	public void stop() {
		if (timer != null)
			timer.cancel();
		// Clears pending what-0 messages so none arrive after the view is hidden.
		handler.removeMessages(0);
		this.setVisibility(GONE);
	}

	private void initPaint() {
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1);
		// The blur, 5 dp wide, softens the rectangle's stroke into a glow.
		BlurMaskFilter bMask = new BlurMaskFilter(5 * metrics.density,
				BlurMaskFilter.Blur.NORMAL);
		paint.setMaskFilter(bMask);
	}

}
