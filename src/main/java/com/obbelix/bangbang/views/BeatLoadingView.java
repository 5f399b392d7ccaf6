/*
 * Loading placeholder that inflates view_beat_loading and switches its image and two text views
 * between states. These are an animated bouncing sphere with a loading label (start), a static
 * resource image with either a hint or a text line, and a stopped state. The sphere is the inner
 * BounceDrawable, set as the image background and redrawn every 30 ms while it animates. When
 * stopped but left visible, the view becomes clickable and a click calls the OnReloadListener.
 * Every constructor works on the application context.
 */
package com.obbelix.bangbang.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

@SuppressLint("NewApi")
public class BeatLoadingView extends FrameLayout implements View.OnClickListener {
    private OnReloadListener reloadListener;
    private BounceDrawable drawable;

    /**
     * Both super and init get the application context, so inflation and resources come from it
     * rather than from the caller's context.
     */
    public BeatLoadingView(Context context) {
        super(context.getApplicationContext());
        init(context.getApplicationContext());
    }

    public BeatLoadingView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init(context.getApplicationContext());
    }

    public BeatLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        init(context.getApplicationContext());
    }

    /**
     * The sphere bitmap is decoded once here and kept by the drawable for the life of the view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_beat_loading, this);
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beatload_sphere);
        drawable = new BounceDrawable(bgBitmap);
        findViewById(R.id.beat_loading_img).setBackgroundDrawable(drawable);
        setClickable(false);
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Reattaches the bounce drawable, because showImageWithHint and showImageWithText replace the
     * image background with a resource.
     */
    private void showLoadingText() {
        findViewById(R.id.beat_loading_img).setBackgroundDrawable(drawable);
        setContentText("加载中...");
    }

    /**
     * Stops and then starts the drawable, so the animating flag is set and a fresh invalidate
     * starts the draw loop. The view is made non-clickable so that taps during loading do not fire
     * a reload.
     */
    public void start() {
        setVisibility(VISIBLE);
        findViewById(R.id.beat_loading_img).setVisibility(VISIBLE);
        showLoadingText();
        if (drawable != null) {
            drawable.stopAnimation();
            drawable.startAnimation();
        }
        setClickable(false);
    }

    /**
     * @param hide 结束后是否隐藏
     */
    public void stop(boolean hide) {
        if (drawable != null)
            drawable.stopAnimation();
        findViewById(R.id.beat_loading_img).setVisibility(GONE);
        if (hide) {
            setVisibility(GONE);
            setClickable(false);
        } else {
            setVisibility(VISIBLE);
            setClickable(true);
        }
    }

    /**
     * Shows the hint text and hides the loading text; a null or empty msg hides the hint too,
     * leaving just the image. If swapping the background fails, including with OutOfMemoryError,
     * the error is only printed and the rest of the method still runs.
     */
    public void showImageWithHint(int resId, String msg) {
        setVisibility(VISIBLE);
        if (drawable != null) {
            drawable.stopAnimation();
        }
        try {
            findViewById(R.id.beat_loading_img).setBackgroundResource(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.beat_loading_img).setVisibility(VISIBLE);
        TextView hintText = (TextView) findViewById(R.id.skin_hint_text);
        if (!TextUtils.isEmpty(msg)) {
            hintText.setText(msg);
            hintText.setVisibility(VISIBLE);
        } else {
            hintText.setVisibility(GONE);
        }
        findViewById(R.id.skin_beat_loading_text).setVisibility(GONE);
    }

    /**
     * Works like showImageWithHint but uses skin_beat_loading_text. Here only null hides the text,
     * so an empty string shows an empty line.
     */
    public void showImageWithText(int resId, String msg) {
        setVisibility(VISIBLE);
        if (drawable != null) {
            drawable.stopAnimation();
        }
        try {
            findViewById(R.id.beat_loading_img).setBackgroundResource(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.beat_loading_img).setVisibility(VISIBLE);
        TextView hintText = (TextView) findViewById(R.id.skin_beat_loading_text);
        if (msg != null) {
            hintText.setText(msg);
            hintText.setVisibility(VISIBLE);
        } else {
            hintText.setVisibility(GONE);
        }
        ((TextView) findViewById(R.id.skin_hint_text)).setVisibility(GONE);
    }

    /**
     * Passing null as the message hides both text views, leaving only the image.
     */
    public void setStaticBackground(int resId) {
        showImageWithText(resId, null);
    }

    /**
     * True whenever the view itself is visible, so this also returns true after stop(false) or
     * while a static image is shown.
     */
    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Shows the loading text view, hides the hint and makes the whole view visible.
     */
    public void setContentText(String message) {
        TextView messageTextView = (TextView) findViewById(R.id.skin_beat_loading_text);
        messageTextView.setText(message);
        findViewById(R.id.skin_beat_loading_text).setVisibility(VISIBLE);
        findViewById(R.id.skin_hint_text).setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public interface OnReloadListener {
        public void onReload();
    }

    /**
     * Runs only when a listener is set; whether a tap gets here depends on the clickable state
     * that start, stop and showClickableImage set.
     */
    @Override
    public void onClick(View v) {
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    public OnReloadListener getOnReloadListener() {
        return reloadListener;
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * Draws one bitmap centred horizontally in a square 64 dp wide; while it animates, the current
     * transformation of a looping AnimationSet is applied. The set runs in phases: 0–450 ms moves
     * down and stretches, 450–700 ms squashes about the bottom, 700–950 ms stretches back,
     * 950–1400 ms moves up, and then the set restarts.
     */
    private class BounceDrawable extends Drawable implements Runnable {

        private Transformation transformation = new Transformation();
        private AnimationSet set;
        private Bitmap bitmap;
        private boolean animating = false;
        /**
         * Edge of the drawable in pixels, frameWidth converted from dp; it is also the pivot y of
         * the two middle scale phases.
         */
        private final int size;
        private final int frameWidth = 64;
        private final int bitmapWidth;
        /**
         * Used as the delay in milliseconds before the next scheduled redraw, not as a count of
         * frames.
         */
        private final int frameCount = 30;
        private Matrix mat = new Matrix();

        public BounceDrawable(Bitmap aBitmap) {
            super();
            bitmap = aBitmap;
            size = AppUtils.dipToPx(getContext(), frameWidth);
            bitmapWidth = bitmap.getWidth();

            int height = aBitmap.getHeight();
            // How far the bitmap travels down: the box size minus 1.2 times the bitmap height. For
            // example, a 128 px box and a 50 px bitmap give 128 - 60 = 68 px.
            int bounce = size - (int) (height * 1.2);
            // With shareInterpolator false, each child keeps its own interpolator. The children
            // are combined, each acting only within its own start offset and duration.
            set = new AnimationSet(false);

            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

            float duration = 450;

            Animation translateAccelerate = new TranslateAnimation(0, 0, 0, bounce);
            translateAccelerate.setDuration((int) (duration));
            translateAccelerate.setInterpolator(accelerateInterpolator);
            Animation squishAccelerate = new ScaleAnimation(1, 0.8f, 1, 1.2f);
            squishAccelerate.setDuration((int) (duration));
            squishAccelerate.setInterpolator(accelerateInterpolator);

            set.addAnimation(squishAccelerate);
            set.addAnimation(translateAccelerate);

            // Starts at 450 ms, just as the downward move ends, and pivots at (0, size), the
            // bottom-left of the box.
            ScaleAnimation squishDecelerate = new ScaleAnimation(1, 1.5625f, 1, 0.6944444f, 0,
                    size);
            squishDecelerate.setStartOffset((int) duration);
            squishDecelerate.setInterpolator(new DecelerateInterpolator(1.1f));
            squishDecelerate.setDuration(250);
            set.addAnimation(squishDecelerate);

            // Starts at 700 ms, which is 450 + 250, once the squash is over.
            ScaleAnimation squishAccelerate2 = new ScaleAnimation(1, 0.64000005f, 1, 1.44f, 0, size);
            squishAccelerate2.setStartOffset(700);
            squishAccelerate2.setInterpolator(new AccelerateInterpolator(1.1f));
            squishAccelerate2.setDuration(250);
            set.addAnimation(squishAccelerate2);

            Animation translateDecelerate = new TranslateAnimation(0, 0, 0, -bounce);
            // 950 ms is 700 + 250; with a 450 ms duration the whole set ends at 1400 ms.
            translateDecelerate.setStartOffset(950);
            translateDecelerate.setDuration((int) (duration));
            translateDecelerate.setInterpolator(decelerateInterpolator);
            Animation squishDecelerate2 = new ScaleAnimation(1, 5f / 4f, 1, 5f / 6f);
            squishDecelerate2.setStartOffset(950);
            squishDecelerate2.setDuration((int) (duration));
            squishDecelerate2.setInterpolator(decelerateInterpolator);
            set.addAnimation(translateDecelerate);
            set.addAnimation(squishDecelerate2);

            // initialize resolves the children's pivots; all values are absolute pixels, so zero
            // sizes make no difference.
            set.initialize(0, 0, 0, 0);
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        /**
         * Callback scheduled from draw. Invalidating triggers the next draw, which schedules this
         * again, and that forms the animation loop.
         */
        @Override
        public void run() {
            invalidateSelf();
        }

        public void startAnimation() {
            animating = true;
            invalidateSelf();
        }

        /**
         * Only clears the flag. A run already scheduled still fires once, and the draw after it
         * neither transforms nor reschedules, so the bitmap ends untransformed.
         */
        public void stopAnimation() {
            animating = false;
        }

        @Override
        public void draw(Canvas canvas) {
            boolean more = true;
            mat.reset();
            if (animating) {
                // Samples the set at the current uptime. False means the 1400 ms cycle is over,
                // and start() resets the set so the next frame begins a new cycle.
                more = set.getTransformation(SystemClock.uptimeMillis(), transformation);
                // Queues the next frame 30 ms ahead; this is what keeps the drawable redrawing
                // while animating is true.
                scheduleSelf(this, SystemClock.uptimeMillis() + frameCount);
                if (!more) {
                    set.start();
                }
                mat.set(transformation.getMatrix());
            }
            // The pre-translate by half the bitmap width and the post-translate by half the box
            // centre the bitmap around the animation matrix. For example, a 50 px bitmap in a 128
            // px box with no transform lands at x = 64 - 25 = 39.
            mat.preTranslate(-bitmapWidth / 2, 0);
            mat.postTranslate(size / 2, 0);
            canvas.save();
            canvas.concat(mat);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }

        /**
         * Alpha and colour filters have no effect, because the bitmap is drawn with a null paint.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }

    /**
     * Makes the view clickable before showing the image and hint, so a tap calls the reload
     * listener.
     */
    public void showClickableImage(int resId, String msg) {
        setClickable(true);
        showImageWithHint(resId, msg);
    }

}
