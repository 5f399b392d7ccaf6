/*
 * Draws a camera focus indicator: four rounded corner brackets around a focus point that shrink
 * into place, then change colour to show the focus result. startFocus records the point and starts
 * a Scroller whose offset widens the box, and computeScroll keeps redrawing until that offset
 * settles. onDraw asks computeFocusRect for the box and picks a colour from the running and
 * focusResult flags. setFocusResult clears running so the next startFocus is accepted, and both
 * methods change the shared flags under the same lock.
 */
package com.obbelix.camera.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

@SuppressLint("NewApi")
public class FocusStatusView extends View {
	/**
	 * One paint serves every stroke; its colour is reset on each draw from the current state.
	 */
	private Paint paint = new Paint();
	private Scroller scroller;
	private Object lock = new Object();
	/**
	 * Set from the laid-out size and used whenever a focus coordinate is 0.
	 */
	private int centerX = 0;// 中心坐标
	private int centerY = 0;// 中心坐标
	private int focusX = 0;// 聚焦区域中心
	private int focusY = 0;// 聚焦区域中心
	private int size = 0;// 聚焦区域大小（不变）
	private int cornerLength = 0;
	private int strokeWidth = 0;
	private int margin = 0;
	private boolean running = false;// 正在聚焦中
	private boolean hidden = false;// 隐藏状态
	private boolean focusResult = false;// 聚焦结果
	private RectF rect = new RectF();// 聚焦区域边框

	private RectF arcRect = new RectF();

	public FocusStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FocusStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusStatusView(Context context) {
		super(context);
		init();
	}

	/**
	 * Converts dp sizes to pixels once; at density 2, size is 74, corner radius 16, stroke 3 and
	 * margin 8.
	 */
	private void init() {
		scroller = new Scroller(getContext(), new DecelerateInterpolator(2));
		float density = this.getContext().getResources().getDisplayMetrics().density;
		size = (int) (37 * density);
		cornerLength = (int) (8 * density);
		strokeWidth = (int) (1.5F * density);
		margin = (int) (4 * density);
		paint.setARGB(168, 0, 241, 0);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
	}

	private boolean isRunning() {
		return running;
	}

	/**
	 * Ignored while a focus is still running, so a repeat tap cannot restart the animation before
	 * setFocusResult is called.
	 */
	public void startFocus(int focusAreaX, int focusAreaY) {
		synchronized (lock) {
			if (!isRunning()) {
				hidden = false;
				focusX = focusAreaX;
				focusY = focusAreaY;
				running = true;
				// The scroller's X offset falls from 100 to 0 over 500 ms, and this offset is
				// added to the half-size so the box shrinks onto the point.
				scroller.startScroll(100, 0, -100, 0, 500);
				invalidate();
			}
		}
	}

	/**
	 * Called by the framework during drawing; it keeps requesting frames only while the scroller
	 * is still moving.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			invalidate();
		}
	}

	private RectF computeFocusRect() {
		int x = focusX;
		int y = focusY;
		int s = size;
		if (scroller.computeScrollOffset()) {
			s += scroller.getCurrX();
		}
		// Keeps the box from ever being smaller than the resting size.
		if (s < size) {
			s = size;
		}
		// A zero in either coordinate means no point was given, as with startFocusAtCenter, so the
		// view centre is used.
		if (x == 0 || y == 0) {
			x = centerX;
			y = centerY;
		}
		// Both still zero means layout has not set a centre yet, so nothing is drawn.
		if (x == 0 && y == 0) {
			return null;
		} else {
			// Half-width is s plus margin: at density 2 it is 182 px when the animation starts and
			// 82 px when it ends.
			rect.set(x - s - margin, y - s - margin, x + s + margin, y + s
					+ margin);
			return rect;
		}
	}

	protected void onDraw(Canvas canvas) {
		RectF r = computeFocusRect();
		if (r != null) {
			if (hidden) {
				canvas.drawColor(Color.TRANSPARENT);
			} else {
				Paint p = paint;
				if (isRunning()) {
					paint.setColor(0xa8F1F1F1);// 聚焦中用半透明白色
				} else {
					if (focusResult) {
						paint.setColor(0xa800F100);// 成功用荧光绿
					} else {
						paint.setColor(0xa8F10000);// 失败用红色
					}
				}
				float left = r.left;
				float top = r.top;
				float right = r.right;
				float bottom = r.bottom;
				// Each corner is a quarter arc of radius cornerLength plus two straight arms
				// running along the edges to a fixed length of size from the edge.
				arcRect.set(left, top, left + cornerLength * 2, top + cornerLength * 2);
				canvas.drawArc(arcRect, 180, 90, false, p);
				canvas.drawLine(left, top + cornerLength, left, top + size, p);
				canvas.drawLine(left + cornerLength, top, left + size, top, p);
				arcRect.set(left, bottom - cornerLength * 2, left + cornerLength * 2, bottom);
				canvas.drawArc(arcRect, 90, 90, false, p);
				canvas.drawLine(left, bottom - size, left, bottom - cornerLength, p);
				canvas.drawLine(left + size, bottom, left + cornerLength, bottom, p);
				arcRect.set(right - cornerLength * 2, top, right, top + cornerLength * 2);
				canvas.drawArc(arcRect, 270, 90, false, p);
				canvas.drawLine(right - size, top, right - cornerLength, top, p);
				canvas.drawLine(right, top + size, right, top + cornerLength, p);
				arcRect.set(right - cornerLength * 2, bottom - cornerLength * 2, right, bottom);
				canvas.drawArc(arcRect, 0, 90, false, p);
				canvas.drawLine(right - size, bottom, right - cornerLength, bottom, p);
				canvas.drawLine(right, bottom - size, right, bottom - cornerLength, p);
			}
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int h = bottom - top;
		int w = right - left;
		// A zero-sized layout keeps the earlier centre.
		if (h == 0 || w == 0) {
			// ignore
		} else {
			centerX = w / 2;
			centerY = h / 2;
		}
	}

	public void startFocusAtCenter() {
		startFocus(0, 0);
	}

	public void hide() {
		hidden = true;
		invalidate();
	}

	public void setFocusResult(boolean result) {
		synchronized (lock) {
			running = false;
			hidden = false;
			focusResult = result;
			invalidate();
		}
	}
}
