/*
 * A full-screen image viewer: it holds an ImageOverlay plus a loading layout with a spinner and a
 * message. setImageURL first shows any ready bitmap from the ImageArg, then makes the viewer
 * visible and loads the full image. A local path is decoded at once; a web link is handed to
 * ImageManager with an ImageLoadListener. Tapping the frame, or a short tap on the overlay
 * reported through onShow, hides the viewer. Every visibility change is passed to the listener
 * and, when an ImageArg is set, plays a 300 ms scale animation about the pivot that ImageArg
 * supplies.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbelix.bangbang.callback.StateCallback;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.model.ImageArg;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.ImageUtils;
import com.obbelix.util.StringUtils;

public class ImageTouchView extends FrameLayout implements View.OnClickListener,
        Animation.AnimationListener, StateCallback {

    ImageOverlay overlay;

    private View loadingLayout;

    private TextView messageView;

    private View loadingView;

    private Context context;

    private Animation loadingAnimation;

    private ImageArg imageArg;

    Bitmap bitmap;

    /**
     * The handler is bound to the main looper, so messages such as the local-decode failure are
     * handled on the UI thread.
     */
    Handler handler = new ImageTouchHandler(this, Looper.getMainLooper());

    /**
     * Set by showOverlay to whether the overlay was shown with a loaded image, and reset by
     * showLoading.
     */
    private boolean loading = false;

    public OnVisibilityChangeListener visibilityListener;

    public ImageTouchView(Context context,
                          AttributeSet attrs) {
        // Both the view and its inflation use the application context, not the caller's.
        super(context.getApplicationContext(), attrs);

        init(context.getApplicationContext());

    }

    public void setVisibilityListener(OnVisibilityChangeListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_img_show, this);
        overlay = (ImageOverlay) this.findViewById(R.id.image_touch_img);
        loadingLayout = this.findViewById(R.id.image_touch_loading_layout);
        messageView = (TextView) this.findViewById(R.id.image_touch_message);
        loadingView = this.findViewById(R.id.image_touch_loading);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_load);

        // A click on the frame outside the overlay hides the viewer; the overlay reports its own
        // taps through the StateCallback registered below.
        this.setOnClickListener(this);
        overlay.setOverlayListener(this);
    }

    private void showLoading() {
        loading = false;
        overlay.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.image_load_ing);
        loadingView.clearAnimation();
        // Clearing before starting restarts the spinner from the beginning on every load.
        loadingView.startAnimation(loadingAnimation);
    }

    void showOverlay(boolean loaded) {
        loading = loaded;
        overlay.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingView.clearAnimation();
    }

    /**
     * Shows only the failure text: the overlay and the spinner are both hidden.
     */
    final void showLoadFailed() {
        loadingLayout.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        messageView.setText(R.string.image_load_faile);
        loadingView.clearAnimation();
    }

    private void clearBitmap() {
        bitmap = null;
    }

    public void setImageURL(ImageArg imageArg) {
        clearBitmap();
        this.imageArg = imageArg;
        // A bitmap already held by the ImageArg is shown right away, while the full image loads.
        if (imageArg.getBitmap() != null) {
            overlay.setBitmap(imageArg.getBitmap());
        }
        String url = imageArg.getUrl();
        // A blank URL leaves visibility unchanged and only shows a toast.
        if (StringUtils.isNotBlank(url)) {
            setVisibility(View.VISIBLE);
            loadImage(url);
        } else {
            AppUtils.showToast(context,
                    R.string.error_invalid_image_path);
        }
    }

    // 异步加载图片
    private void loadImage(String url) {
        showLoading();
        if (StringUtils.isNotHttpLink(url)) {
            // Local files are decoded on the calling thread; failure is routed through the handler
            // with message 10003.
            Bitmap bitmap = ImageUtils.decodeBitmapFile(url);
            if (bitmap != null) {
                overlay.setBitmap(bitmap);
                showOverlay(true);
            } else {
                handler.sendEmptyMessage(10003);
            }
        } else {

            ImageManager.getInstance(context).loadBitmap(url,
                    new ImageLoadListener(this, url),
                    ImageManager.lowMemoryConfig);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the same value do nothing, so the listener and animation fire only
        // on real changes.
        if (visibility != getVisibility()) {
            super.setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(visibility);
            }
            if (imageArg != null) {
                if (visibility != View.VISIBLE) {
                    // The hide animation shrinks from full size to zero about the pivot;
                    // RELATIVE_TO_SELF treats the pivot values as fractions of this view's size.
                    Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                            0, Animation.RELATIVE_TO_SELF, imageArg.getPivotX(),
                            Animation.RELATIVE_TO_SELF, imageArg.getPivotY());
                    animation.setDuration(300);
                    animation.setAnimationListener(this);
                    startAnimation(animation);
                } else {
                    // The show animation is the reverse: it grows from zero to full size about the
                    // same pivot.
                    Animation animation = new ScaleAnimation(0.0f, 1.0f, 0,
                            1.0f, Animation.RELATIVE_TO_SELF, imageArg.getPivotX(),
                            Animation.RELATIVE_TO_SELF, imageArg.getPivotY());
                    animation.setDuration(300);
                    animation.setAnimationListener(this);
                    startAnimation(animation);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    public void onShow() {
        hide();
    }

    @Override
    public void onHide() {
        if (loading) {

        } else {

        }
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // The finished animation is removed from the view.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }

    @Override
    public void onAnimationStart(Animation anim) {

    }

    private void hide() {
        setVisibility(View.GONE);
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

}
