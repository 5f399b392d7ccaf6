/*
 * Draws a picture scaled to fit and centred in the view, and records the box the user drags over
 * it in view coordinates. Touch events grow cropRect, onDraw shades everything outside it and
 * outlines it, and getCropRect maps it back to picture pixels with the same fit that fitImage
 * computed; getResultBitmap then cuts that part out. fitImage has to run again whenever the
 * picture or the view size changes, because both the drawing and the mapping read imageRect.
 */
package com.obbelix.camera.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * Shows a picture fitted to the view; the user drags over the part to keep. The crop is the box
 * around the dragged path. When the drag ends the box pulses toward the size of the target strip.
 */
public class CropView extends View {

    /**
     * Can be set from elsewhere in the package; onDraw applies its transformation only to the
     * outline, and a new touch-down or the animation's end clears it.
     */
    ScaleAnimation scaleAnimation;
    /**
     * In view coordinates, not picture pixels; null before the first touch-down and after a new
     * picture is set.
     */
    RectF cropRect;
    /**
     * Only the values 2 and 3 turn the result; any other value leaves the cut unrotated.
     */
    int pictureOrientation = 1;
    RectF verticalTargetRect = new RectF();
    RectF horizontalTargetRect = new RectF();
    RectF targetRect;
    /**
     * Posted when a drag ends rather than run at once, so it runs after the touch event has been
     * handled.
     */
    Runnable animationStarter = new CropAnimationTask(this);

    private Bitmap bitmap;
    /**
     * Where the bitmap is drawn; it is empty while there is no picture or the view has no size,
     * and then getCropRect returns null.
     */
    private final RectF imageRect = new RectF();
    private boolean showCrop;
    private boolean tiltCorrection;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Transformation transformation = new Transformation();

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect = null;
        fitImage();
        invalidate();
    }

    public void setShowCrop(boolean showCrop) {
        this.showCrop = showCrop;
        invalidate();
    }

    public void setTiltCorrection(boolean tiltCorrection) {
        this.tiltCorrection = tiltCorrection;
    }

    /**
     * Orientation code of the phone: 1 upright, 2 turned 90 degrees, 3 turned -90 degrees.
     */
    public void setOrientation(int orientation) {
        pictureOrientation = orientation;
    }

    /**
     * A set animation that has not started does not count as busy.
     */
    public boolean isBusy() {
        return dragging || (scaleAnimation != null && scaleAnimation.hasStarted()
                && AnimationUtils.currentAnimationTimeMillis() < scaleAnimation.getStartTime() + scaleAnimation.getDuration());
    }

    /**
     * The dragged box in picture pixels, or null before any drag.
     */
    public RectF getCropRect() {
        if (cropRect == null || bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        // fitImage keeps the aspect ratio, so one factor serves both axes. Example: a 2000 by 1000
        // picture in a 1000 by 1000 view fills 0,250 to 1000,750, which gives a scale of 2, so a
        // drag from 100,300 to 500,700 becomes 200,100 to 1000,900.
        float scale = bitmap.getWidth() / imageRect.width();
        RectF rect = new RectF((cropRect.left - imageRect.left) * scale, (cropRect.top - imageRect.top) * scale,
                (cropRect.right - imageRect.left) * scale, (cropRect.bottom - imageRect.top) * scale);
        // Clips the box to the picture; a box drawn wholly in an empty band beside the picture
        // comes back empty rather than null.
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            rect.setEmpty();
        }
        return rect;
    }

    /**
     * The cropped picture, turned upright for the phone's orientation when tilt correction is on.
     */
    public Bitmap getResultBitmap() {
        RectF rect = getCropRect();
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        try {
            Matrix matrix = new Matrix();
            // The turn applies only with tilt correction on; otherwise the identity matrix cuts
            // without rotating.
            if (tiltCorrection && pictureOrientation == 2) {
                matrix.setRotate(90);
            } else if (tiltCorrection && pictureOrientation == 3) {
                matrix.setRotate(-90);
            }
            // The casts drop the fractions, and the minimum of 1 keeps a box thinner than a pixel
            // from giving createBitmap a zero size.
            return Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top,
                    Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 1080 by 1920 view the horizontal strip becomes 0,0,1080,640 and the vertical strip
        // 0,0,360,1920.
        horizontalTargetRect.set(0, 0, w, h / 3f);
        verticalTargetRect.set(0, 0, w / 3f, h);
        fitImage();
    }

    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            return;
        }
        // The smaller ratio makes the whole picture fit; the other axis is centred, with empty
        // bands on both sides.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new zero-size box at the finger and drops any running
                // animation.
                dragging = true;
                showCrop = true;
                scaleAnimation = null;
                cropRect = new RectF(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // union only grows the box, so it becomes the bounding box of every point the drag
                // passed through.
                cropRect.union(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cropRect.union(x, y);
                dragging = false;
                post(animationStarter);
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        if (!showCrop || cropRect == null) {
            return;
        }
        // The four bands cover everything outside the box without overlapping: full-width bands
        // above and below, and side bands only between top and bottom, so the shade stays even.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), cropRect.top, paint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, paint);
        // save and restore limit the animation matrix to the outline; the shading above is drawn
        // unscaled.
        canvas.save();
        if (scaleAnimation != null) {
            // getTransformation returns whether frames remain. The view keeps redrawing while they
            // do, then clears the animation so later frames draw the plain outline.
            boolean running = scaleAnimation.getTransformation(getDrawingTime(), transformation);
            canvas.concat(transformation.getMatrix());
            if (running) {
                invalidate();
            } else {
                scaleAnimation = null;
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels wide.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cropRect, paint);
        // Set back to FILL so the next frame's shading is filled rather than outlined.
        paint.setStyle(Paint.Style.FILL);
        canvas.restore();
    }
}
