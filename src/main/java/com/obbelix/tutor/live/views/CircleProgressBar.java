/*
 * Draws a circular progress ring: a full 360-degree track, with a half-transparent white arc over
 * it whose sweep is progress divided by maxProgress. setProgress redraws directly, and
 * setProgressNotInUiThread posts the redraw, so it can be called from another thread.
 */
package com.obbelix.tutor.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private int maxProgress = 100;
    private int progress = 0;
    RectF arcBounds = new RectF();
    Paint arcPaint = new Paint();

    public CircleProgressBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Both sides take the smaller dimension so the arc stays circular. The square sits at the
        // top-left corner, not in the centre.
        if (width != height) {
            width = height = Math.min(width, height);
        }

        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0);

        canvas.drawColor(Color.TRANSPARENT);

        arcPaint.setStrokeWidth(10);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The inset of 5 is half the stroke width of 10, which keeps the stroke inside the view
        // bounds.
        arcBounds.left = 5;
        arcBounds.top = 5;
        arcBounds.right = width - 5;
        arcBounds.bottom = height - 5;
        // Start angle -90 is twelve o'clock, and the sweep runs clockwise.
        canvas.drawArc(arcBounds, -90, 360, false, arcPaint);
        arcPaint.setColor(Color.argb(128, 255, 255, 255));
        // The float cast avoids integer division. Example: progress 25 of 100 gives 0.25 * 360 =
        // 90 degrees, a quarter ring ending at three o'clock.
        canvas.drawArc(arcBounds, -90, (float) progress / maxProgress * 360, false, arcPaint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
