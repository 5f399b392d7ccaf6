/*
 * A container that lets its content be pulled up by at most bottomHeight pixels to reveal a view
 * pinned to the bottom behind it, then scrolls it back on release. Two FrameLayouts are stacked:
 * backLayout, added first and initially invisible, and contentLayout on top, filled through
 * setBackContent and setContent. dispatchTouchEvent handles drags only once a CheckListener is
 * set, and its isAtTop answer decides whether a vertical move scrolls contentLayout or passes to
 * the children. On release a Scroller is started back to 0 and scrollBackRunnable is posted.
 */
package com.obbelix.bangbang.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class WrapWebView extends RelativeLayout {

  /**
   * Largest upward scroll of the content in pixels; moveContent clamps the scroll to
   * 0..bottomHeight.
   */
  private int bottomHeight = 90;
  private VelocityTracker velocityTracker;
  Scroller scroller;
  private CheckListener checkListener;
  private float downY;
  private int touchSlop;
  private boolean isDragging;//是否正在拖动中
  private float lastY;
  /**
   * Fractional part of the last scroll step, carried into the next step so int truncation does not
   * drop sub-pixel movement.
   */
  private float residualDelta;
  FrameLayout contentLayout;
  private FrameLayout backLayout;

  public WrapWebView(Context context) {
    this(context, null);
  }

  public WrapWebView(Activity activity, int offlineMode) {
    this(activity, null);
  }

  public WrapWebView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WrapWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ViewConfiguration configuration = ViewConfiguration.get(getContext());

    // The shared interpolator shapes the 300 ms scroll back; touchSlop is the platform distance
    // before a move counts as a drag.
    scroller = new Scroller(context, scrollInterpolator);
    touchSlop = configuration.getScaledTouchSlop();

    // Added before contentLayout so it is drawn beneath it and shows only where the content has
    // scrolled away.
    backLayout = new FrameLayout(context);
    backLayout.setVisibility(View.INVISIBLE);
    addView(backLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


    contentLayout = new FrameLayout(context);
    addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    boolean ret =true;
    // Without a CheckListener, every event goes straight to the children.
    if (checkListener == null) {
        ret = super.dispatchTouchEvent(event);
    } else {
      trackVelocity(event);
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downY = event.getY();
          lastY = event.getY();
          break;
        case MotionEvent.ACTION_UP:
          isDragging = false;
          downY = 0;
          lastY = 0;
          residualDelta = 0;
          // If the content is pulled up on release, its scrollY is animated back to 0 over 300 ms;
          // forceFinished first drops any scroll still running.
          if (contentLayout.getScrollY() != 0) {
            scroller.forceFinished(true);
            scroller.startScroll(0, contentLayout.getScrollY(), 0, -contentLayout.getScrollY(), 300);
            post(scrollBackRunnable);
          }

          releaseVelocityTracker();
          break;
        case MotionEvent.ACTION_MOVE:
          // Any move, dragging or not, makes the back view visible.
          if (backLayout.getVisibility() != View.VISIBLE){
            backLayout.setVisibility(VISIBLE);
          }

          float curY = event.getY();
          // Once dragging, content that is already scrolled keeps following the finger, and the
          // event is kept from the children. At the top, a downward pull on unscrolled content
          // goes to the children, while any other move scrolls the content. Away from the top, the
          // children get the event.
          if (isDragging) {
            if (contentLayout.getScrollY() != 0) {
              moveContent(curY);
              return ret;
            }
            if (checkListener.isAtTop()) {
              if (contentLayout.getScrollY() == 0 && curY > downY) {
                downY = curY;
                return super.dispatchTouchEvent(event);
              }else {
                moveContent(curY);
                return ret;
              }
            } else {
              downY = curY;
              return super.dispatchTouchEvent(event);
            }
          } else {
            checkDragStart(curY);
            downY = curY;
            return super.dispatchTouchEvent(event);
          }
      }
      ret= super.dispatchTouchEvent(event);
    }
    return ret;
  }

  /**
   * Measures from lastY, which is set only on ACTION_DOWN, so dragging starts once the finger is
   * more than touchSlop from where it went down.
   */
  private void checkDragStart(float curY) {
    int yMove = (int) Math.abs(curY - lastY);
    isDragging =  yMove > touchSlop;
  }

  /**
   * dY is positive when the finger moves up, and it scrolls the content up. Example: downY 500,
   * residual 0.3 and curY 480 give dY 20.3 and a step of 20. At scroll 50 the result 70 stays
   * within 90, so the content scrolls by 20 and the residual becomes 0.3. At scroll 80 the result
   * 100 is clamped to 90.
   */
  private void moveContent(float curY) {
    float dY = downY + residualDelta - curY;
    int scrollY = (int) dY;
    int contentScrollY = contentLayout.getScrollY() + scrollY;
    if (contentScrollY < 0) {
      if (contentLayout.getScrollY() != 0) {

        contentLayout.scrollTo(0, 0);
      }
    } else if (contentScrollY > bottomHeight) {
      contentLayout.scrollTo(0, bottomHeight);
    } else if (Math.abs(dY) >= 1.0f) {
      contentLayout.scrollBy(0, scrollY);
      residualDelta = dY - scrollY;
    }
    downY = curY;
  }

  private static final Interpolator scrollInterpolator = new EaseOutQuintInterpolator();

  private void trackVelocity(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
  }

  private void releaseVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }

  public void setChecklister(CheckListener listener) {
    checkListener = listener;
  }

  public interface CheckListener {
    boolean isAtTop();
  }

  public void setBottomHeight(int height) {
    this.bottomHeight = height;
  }

  public void setContent(View contentView) {

    if (contentLayout.getChildCount() > 0) {
      contentLayout.removeAllViews();
    }

    contentLayout.addView(contentView,
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

  }
  /**
   * The back content is bottom-aligned and only as tall as itself, so an upward scroll of the
   * content reveals it from the bottom edge.
   */
  public void setBackContent(View backView){
    if (backLayout.getChildCount() > 0) {
      backLayout.removeAllViews();
    }

    backLayout.addView(backView,
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM));
  }
  private Runnable scrollBackRunnable = new WebViewFlingTask(this);
 }
