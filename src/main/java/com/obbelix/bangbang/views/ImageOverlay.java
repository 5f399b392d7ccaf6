/*
 * A zoomable, draggable image view: the bitmap is drawn scaled from its full source rectangle into
 * displayRect, and one- and two-finger gestures move or resize that rectangle. fitToView centres
 * and letterboxes the image; it runs on size changes when resizable is set and again in setBitmap.
 * When a drag or pinch ends, clampBounds snaps edges back against the view, refits anything
 * narrower than the view, and caps the zoom. A quick tap that moves at most 50 px reports onShow
 * to the StateCallback. A press held for 500 ms reports onHide instead.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obbelix.bangbang.callback.StateCallback;
import com.obbelix.bangbang.util.MathUtils;
import com.obbelix.util.Logger;

public class ImageOverlay extends View implements View.OnTouchListener {

    private static final String TAG = ImageOverlay.class.getSimpleName();

    /**
     * 预览图片
     */
    private Bitmap bitmap;

    /**
     * 在View上面显示的边界区域
     */
    private RectF displayRect;

    /**
     * 图片的显示区域
     */
    private Rect srcRect;

    private Paint paint;
    boolean dirty = false;

    /**
     * While set, dispatchTouchEvent returns false, so neither the touch listener nor onTouchEvent
     * sees events.
     */
    boolean intercept = false;


    /**
     * Last finger position during a drag; each ACTION_MOVE translates by the change from it and
     * then updates it.
     */
    private PointF lastTouch = new PointF();
    private boolean editable = true;
    /**
     * Holds TOUCH_MODE_NONE, TOUCH_MODE_DRAG or TOUCH_MODE_ZOOM; these are the values 0, 1 and 2,
     * so clearing the zoom bit keeps a drag and turns a zoom into none.
     */
    private int touchMode = TOUCH_MODE_NONE;
    private boolean touching = false;
    private boolean resizable = true;
    /**
     * Finger spread at the previous pinch event; each ACTION_MOVE scales by new spread divided by
     * this one.
     */
    private float lastDistance = 0.0f;
    /**
     * Where the gesture began; the distance from it decides whether the long press is cancelled
     * and whether a release counts as a tap.
     */
    private PointF downPoint = new PointF();
    /**
     * 操作模式
     */
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_ZOOM = 2;

    /**
     * 长按任务
     */
    private LongPressTask longPressTask;

    /**
     * 长按是否执行
     */
    private boolean longPressed = false;

    /**
     * Receives onShow for a short tap and onHide when the long-press task fires.
     */
    private StateCallback overlayListener;

    public ImageOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.RED);
        setOnTouchListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // When resizing is off, a size change keeps the current displayRect instead of refitting.
        if (resizable) {
            fitToView(w, h);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a bitmap is set; srcRect always spans the whole bitmap, so the
        // drawing canvas scales it into displayRect.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, srcRect, displayRect, null);
        }
    }

    /**
     * 设置在大小改变时是否重新调整图片
     */
    public void setReSizeAnable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean getResizeAnable() {
        return resizable;
    }

    /**
     * 给ImageOverlay设置图片
     */
    public boolean setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        //当ImageOverlay尺寸确定后，再对图片的显示尺寸进行拉伸处理
        if (bitmap != null) {
            // Uses the view's current size; if the view is laid out later, onSizeChanged refits as
            // long as resizable is set.
            int ww = getWidth();
            int wh = getHeight();
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fitToView(ww, wh);
        } else {
            srcRect = null;
        }

        return true;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * 设置是否可编辑
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here marks the event unhandled, so dispatch stops before the touch
        // listener and onTouchEvent.
        if (intercept) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setOverlayListener(StateCallback listener) {
        this.overlayListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The OnTouchListener registered in the constructor runs first; when onTouch returns true,
        // this method is skipped.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHandled = false;

        // No gesture is tracked until fitToView has built displayRect, which needs a bitmap; a
        // false return on ACTION_DOWN makes Android drop the rest of that gesture.
        if (displayRect != null && editable) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    //记录touch开始点
                    downPoint.set(event.getX(), event.getY());
                    // The task is posted only if none is pending, so repeated downs do not stack
                    // callbacks.
                    touching = true;

                    //启动长按任务
                    if (null == longPressTask) {
                        longPressTask = new LongPressTask();
                        // If the finger stays within 50 px for 500 ms, LongPressTask sets
                        // longPressed and fires onHide.
                        postDelayed(longPressTask, 500L);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Logger.debug(TAG, "longTouched＝" + longPressed);
                    //取消长按任务
                    if (longPressTask != null) {
                        // The pending long-press is removed so it cannot fire after release.
                        removeCallbacks(longPressTask);
                        longPressTask = null;
                    }
                    //短按事件
                    if (!longPressed && null != overlayListener && MathUtils.distance(downPoint.x, downPoint.y, event.getX(), event.getY()) <= 50) {
                        // A release within 50 px of the down point, with no long press, counts as
                        // a tap. For example, a press at (100,100) and release at (130,140) is 50
                        // px apart, so it still reports onShow.
                        overlayListener.onShow();
                    }
                    longPressed = false;
                    touching = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    //移动距离达到50时取消长按任务
                    if (MathUtils.distance(downPoint.x, downPoint.y, event.getX(), event.getY()) >= 50) {
                        // Once the finger has moved 50 px from the down point, the press can no
                        // longer become a long press.
                        if (longPressTask != null) {
                            removeCallbacks(longPressTask);
                            longPressTask = null;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    //取消长按任务
                    if (longPressTask != null) {
                        removeCallbacks(longPressTask);
                        longPressTask = null;
                    }
                    break;
                default:
                    break;
            }

            // Gestures with three or more pointers are ignored, and onTouch returns false for
            // them.
            int touchCount = event.getPointerCount();

            //该类只处理单指、两指操作
            if (touchCount <= 2) {

                // Any event carrying two pointers switches to zoom, including the
                // ACTION_POINTER_UP that ends the pinch.
                if (touchCount == 2) {
                    touchMode = TOUCH_MODE_ZOOM;
                } else {
                    // With one pointer, a drag mode survives but a zoom mode becomes NONE. After
                    // lifting one pinch finger, the remaining finger does not drag until a new
                    // ACTION_DOWN.
                    touchMode &= ~TOUCH_MODE_ZOOM;
                }

                //获取View内坐标点
                float x = event.getX();
                float y = event.getY();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A drag starts only if the first finger lands inside the image; a press
                    // outside leaves the mode at NONE.
                    if (touchCount == 1 && displayRect.contains((int) x, (int) y)) {
                        //单指触摸在拖动区域按下
                        lastTouch.set(x, y);
                        touchMode = TOUCH_MODE_DRAG;
                    }
                } else if (touchMode == TOUCH_MODE_DRAG) {//当为单指操作
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE: {
                            // Deltas keep their fractional part, so slow movement still moves the
                            // image.
                            float ddx = x - lastTouch.x;
                            // The delta is taken from the previous move event, not from the down
                            // point, so the image follows the finger step by step.
                            float ddy = y - lastTouch.y;
                            Logger.debug("layer", "ACTION_MOVE");

                            // In intercept mode, horizontal motion is dropped when it would pull
                            // an edge further inside the view. Moving right is blocked once the
                            // left edge is at or past 0; moving left is blocked once the right
                            // edge is at or before the view width.
                            if (intercept) {
                                if (x - lastTouch.x >= 0.0f && displayRect.left >= 0) {
                                    ddx = 0;
                                }
                                if (x - lastTouch.x <= -0.0f && displayRect.right <= getWidth()) {
                                    ddx = 0;
                                }
                            }

                            // translate already invalidates; the extra invalidate below requests
                            // the same redraw.
                            translate(ddx, ddy);
                            lastTouch.set(x, y);
                            invalidate();
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            // When the finger lifts, the image is pulled back inside the view's
                            // limits before the drag ends.
                            clampBounds(touchMode);
                            touchMode = TOUCH_MODE_NONE;
                            invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            Logger.debug("layer", "ACTION_CANCEL");
                            touchMode = TOUCH_MODE_NONE;
                            invalidate();
                            break;
                        }
                    }
                } else if (touchMode == TOUCH_MODE_ZOOM) {
                    // Both points are shifted by the same offset, so the distance between them,
                    // which is all this branch uses, is unchanged.
                    float x0 = event.getX(0) - ImageOverlay.this.getLeft();
                    float y0 = event.getY(0) - ImageOverlay.this.getTop();
                    float x1 = event.getX(1) - ImageOverlay.this.getLeft();
                    float y1 = event.getY(1) - ImageOverlay.this.getTop();

                    switch (event.getActionMasked()) {

                        case MotionEvent.ACTION_POINTER_DOWN: {
                            // The second finger touching down sets the baseline spread, so the
                            // first ACTION_MOVE gives a ratio near 1.
                            lastDistance = MathUtils.distance(x0, y0, x1, y1);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float newDistance = MathUtils.distance(x0, y0, x1, y1);
                            // For example, a spread growing from 200 to 220 px gives a ratio of
                            // 1.1, which enlarges the rectangle by 10% about the view centre.
                            float scale = newDistance / lastDistance;
                            lastDistance = newDistance;
                            scale(scale);
                            lastTouch.set(x, y);
                            invalidate();
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP: {
                            // Lifting a pinch finger ends the zoom and snaps the bounds back
                            // within limits.
                            clampBounds(touchMode);
                            touchMode = TOUCH_MODE_NONE;
                            break;
                        }
                    }
                }

                // editable is always true inside this block, so any one- or two-pointer event is
                // consumed.
                isHandled = editable;
            }
        }
        return isHandled;
    }

    /**
     * 平移
     */
    private synchronized void translate(float dx, float dy) {
        // Moves all four edges by the same amount, so the rectangle keeps its size.
        displayRect.offset(dx, dy);
        invalidate();
    }

    /**
     * 缩放
     */
    private synchronized void scale(float ratio) {

        // A zero or negative ratio would collapse or flip the rectangle, so it is ignored.
        if (ratio <= 0) {
            return;
        }

        //控件中点坐标，缩放中心点，绝对坐标
        int viewCenterX = ImageOverlay.this.getWidth() / 2;
        // The scale is centred on the middle of the view, not on the image or the fingers, so
        // zooming also moves an off-centre image.
        int viewCenterY = ImageOverlay.this.getHeight() / 2;

        //图片边框区域的四个顶点
        float newLeft = displayRect.left;
        float newRight = displayRect.right;
        float newTop = displayRect.top;
        float newBottom = displayRect.bottom;

        //缩放后左右两个顶点的坐标
        newLeft = viewCenterX + (newLeft - viewCenterX) * ratio;
        // Each edge's distance from the centre is multiplied by ratio. With centre 500, a left
        // edge of 300 and ratio 2, the new left is 500 + (-200)*2 = 100.
        newRight = viewCenterX + (newRight - viewCenterX) * ratio;

        //缩放后上下两个顶点的坐标
        newTop = viewCenterY + (newTop - viewCenterY) * ratio;
        newBottom = viewCenterY + (newBottom - viewCenterY) * ratio;

        //赋值给关键顶点
        displayRect.left = newLeft;
        displayRect.right = newRight;
        displayRect.top = newTop;
        displayRect.bottom = newBottom;

        Logger.debug("mBgBmpBounds", displayRect.toString());
        Logger.debug("mBgBmpBounds", "ratio:" + (displayRect.width() * 1.0f / displayRect.height()));
        // postInvalidate queues a redraw on the UI thread, so it also works when called off the
        // main thread.
        postInvalidate();

    }

    /**
     * Letterboxes the bitmap: it fills the view along the axis where the image is relatively
     * wider, and centres it along the other axis.
     */
    protected void fitToView(int w, int h) {
        if (bitmap != null) {
            // A ratio above the view's means the image is relatively wider, so width becomes the
            // limiting side.
            float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            float viewRatio = (float) w / h;
            int newWidth, newHeight;
            //如果图片的长宽比大于View的
            if (bitmapRatio > viewRatio) {
                // For a 1000x500 view and a 400x100 bitmap (ratio 4 > 2), newHeight = 1000/4 = 250
                // and newWidth = 1000.
                newHeight = (int) (w / bitmapRatio);
                newWidth = w;
            } else {
                newWidth = (int) (h * bitmapRatio);
                newHeight = h;
            }
            // Integer arithmetic centres the box. In the example, the result is (0, 125, 1000,
            // 375).
            displayRect = new RectF((w - newWidth) / 2, (h - newHeight) / 2, (newWidth + w) / 2, (newHeight + h) / 2);
            invalidate();
        }
    }

    public int[] getBitmapSize() {
        int[] size = new int[2];
        // Returns {0, 0} until a bitmap has been fitted; otherwise it returns the on-screen size
        // truncated to whole pixels.
        if (displayRect != null) {
            float newWidth = displayRect.right - displayRect.left;
            float newHeight = displayRect.bottom - displayRect.top;
            size[0] = (int) newWidth;
            size[1] = (int) newHeight;
        }
        return size;
    }


    /**
     * The touchMode argument is not read. The branch is chosen from the bitmap's aspect ratio
     * against the view's, exactly as in fitToView.
     */
    public void clampBounds(int touchMode) {

        if (bitmap != null) {
            int ww = ImageOverlay.this.getWidth();
            int wh = ImageOverlay.this.getHeight();

            // Before layout the width or height is zero, and nothing is clamped.
            if (ww * wh == 0) {
                return;
            }

            Rect viewRect = new Rect(0, 0, ww, wh);
            // Here the image is wider relative to the view, so its width is kept at least the
            // view's width and its height is only kept centred or edge-aligned.
            float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            float viewRatio = (float) ww / wh;

            //图片的长宽比大于View，则重新处理左右两个顶点
            //反之重新处理上下两个顶点
            //ps：无论是宽还是高，都是取先拉到边界的作为参考值
            if (bitmapRatio > viewRatio) { //长宽比大于View，
                //宽度小于View的宽度时，重新按View尺寸适配
                if (displayRect.width() < viewRect.width()) {
                    // Too narrow: the image is reset to its fitted letterbox position and size.
                    fitToView(ImageOverlay.this.getWidth(), ImageOverlay.this.getHeight());
                } else if (displayRect.left > viewRect.left) {
                    //当见笑的左边距坐标大于View的左边距坐标，那么要重新平移
                    //找出与View左边和右边距较小的Offset,让图片的左边贴近View的左边
                    float newLeft = displayRect.left;
                    float newRight = displayRect.right;
                    // Width is at least the view's here, so right - viewRight >= left. The min is
                    // therefore the left gap: left 100 and right 1300 in a 1000 px view gives dx =
                    // 100, snapping the left edge to 0.
                    float dx = Math.min(newLeft - viewRect.left, newRight - viewRect.right);
                    translate(-dx, 0);
                } else if (displayRect.right < viewRect.right) {
                    //和上面一样，这里是图片的右边小于View的右边
                    float newLeft = displayRect.left;
                    float newRight = displayRect.right;
                    //处理顶点，使得图片的右边界离左右边界最近的点它们相交
                    float dx = Math.min(viewRect.right - newRight, viewRect.left - newLeft);
                    // The mirror case: the smaller gap is the right one, so the right edge snaps
                    // to the view's right edge.
                    translate(dx, 0);
                }

                // If the image sits lower than the view on both edges, it moves up by the smaller
                // gap, so that one edge meets the view.
                if (displayRect.top > viewRect.top && displayRect.bottom > viewRect.bottom) {
                    //找出上边距离上下边界最近的点，让它们相交
                    float newTop = displayRect.top;
                    float newBottom = displayRect.bottom;
                    float dy = Math.min(newTop - viewRect.top, newBottom - viewRect.bottom);
                    translate(0, -dy);
                } else if (displayRect.bottom < viewRect.bottom && displayRect.top < viewRect.top) {
                    //找出下边距于上下边界最近的点，让它们相交
                    float newTop = displayRect.top;
                    float newBottom = displayRect.bottom;
                    float dy = Math.min(viewRect.bottom - newBottom, viewRect.top - newTop);
                    translate(0, dy);
                }

                if (displayRect.height() < viewRect.height()) {
                    //如果PhotoViewer的高度比View的高度小时，就居中对齐
                    float dy = ImageOverlay.this.getHeight() / 2 - displayRect.centerY();
                    // A shorter image is centred vertically, overriding the shift just above.
                    translate(0, dy);
                }

            } else {
                //和上面一样，处理高度的代码
                if (displayRect.height() < viewRect.height()) {
                    // The taller-image case mirrors the above, with the axes swapped.
                    fitToView(ImageOverlay.this.getWidth(), ImageOverlay.this.getHeight());
                } else if (displayRect.top > viewRect.top) {
                    float newTop = displayRect.top;
                    float newBottom = displayRect.bottom;
                    //找出两者中小的作为要平移一个数值来调整相交效果
                    float dy = Math.min(newTop - viewRect.top, newBottom - viewRect.bottom);
                    translate(0, -dy);
                } else if (displayRect.bottom < viewRect.bottom) {
                    float newTop = displayRect.top;
                    float newBottom = displayRect.bottom;
                    //找出两者中小的作为要平移一个数值来调整相交效果
                    float dy = Math.min(viewRect.bottom - newBottom, viewRect.top - newTop);
                    translate(0, dy);
                }

                // Both horizontal gaps point the same way, so the image shifts by the smaller one
                // until one side meets the view.
                if (displayRect.left > viewRect.left && displayRect.right > viewRect.right) {
                    //if the photo're width is large than viewer, and its left margin is great than viewer's left, then make photo align to viewer's left
                    float newLeft = displayRect.left;
                    float newRight = displayRect.right;
                    float dx = Math.min(newLeft - viewRect.left, newRight - viewRect.right);
                    translate(-dx, 0);
                } else if (displayRect.right < viewRect.right && displayRect.left < viewRect.left) {
                    float newLeft = displayRect.left;
                    float newRight = displayRect.right;
                    //if the photo's right margin less than away from viewer's right with the pogsible lefted, then make photo align to viewer's right
                    float dx = Math.min(viewRect.right - newRight, viewRect.left - newLeft);
                    translate(dx, 0);
                }

                if (displayRect.width() < viewRect.width()) {
                    //if photo viewer's width is less than the view's, then make photo align to view's center horizontal
                    float dx = ImageOverlay.this.getWidth() / 2 - displayRect.centerX();
                    translate(dx, 0);
                }

            }

            //使得图片不会缩放到宽度或高度超出一定值
            if (displayRect.width() > srcRect.width() * 8 && (displayRect.width() > viewRect.width() || displayRect.height() > viewRect.height())) {
                // The width is capped at 8 times the source width, and only while the image
                // overflows the view. For example, a source 100 px wide shown at 1000 px gives
                // 800/1000 = 0.8, shrinking it back to 800 px.
                float dd = 8 * srcRect.width() / displayRect.width();
                scale(dd);
            }
            // If either side is 10 px or less, both are scaled so the smaller side becomes 10 px:
            // a 5x8 image becomes 10x16.
            if (displayRect.width() <= 10 || displayRect.height() <= 10) {
                //宽或高过小时放大到最小尺寸
                float dd = 10 / Math.min(displayRect.width(), displayRect.height());
                scale(dd);
            }
            invalidate();
        }
    }

    /**
     * 长按处理任务
     */
    class LongPressTask implements Runnable {
        /**
         * A new task resets the flag, so each press starts without a long press.
         */
        public LongPressTask() {
            longPressed = false;
        }

        @Override
        public void run() {
            // Runs on the UI thread after the 500 ms delay unless removed first. It marks the
            // press long, so the following release is not taken as a tap.
            longPressed = true;
            if (null != overlayListener) {
                overlayListener.onHide();
            }
        }

    }

}
