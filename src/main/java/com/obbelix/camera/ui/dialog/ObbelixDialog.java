/*
 * Shows a titled message dialog with left and right buttons that slides and fades in on show and
 * slides down and fades out on dismiss. Two springs from one spring system drive it: position
 * updates move the content view through applyTranslation and alpha updates set its opacity through
 * applyAlpha, with the showing flag choosing direction. dismiss only starts the exit, and the
 * window is removed once the fading alpha drops below 0.01. Views exist only after onCreate, so
 * the button text setters need the dialog created first.
 */
package com.obbelix.camera.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;
import com.obbelix.camera.util.ScreenUtils;
import com.obbelix.tutor.R;

public class ObbelixDialog extends Dialog implements View.OnClickListener {
    private Spring positionSpring;
    private Spring alphaSpring;
    private View customView; // 自定义布局
    private int customLayoutRes = 0;
    private SpringSystem springSystem;
    private int topOffset;
    private int bottomOffset;
    /**
     * Chooses the direction used by applyTranslation and applyAlpha; set by each animateShow call.
     */
    private boolean showing = true; // 是否正在显示

    private Activity activity;
    private String title;
    private String message;
    private TextView titleView;
    private TextView messageView;
    private Button rightButton;
    private Button leftButton;
    private android.content.DialogInterface.OnClickListener positiveListener;
    private android.content.DialogInterface.OnClickListener negativeListener;
    private View contentView;

    public ObbelixDialog(Activity activity, String title, String message) {
        super(activity, true, (DialogInterface.OnCancelListener) null);
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    public void setPositiveListener(android.content.DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(android.content.DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.dialog_obbelix, null);
        setContentView(contentView);

        // The root view also reports clicks here, but its id matches neither branch in onClick, so
        // those clicks do nothing.
        findViewById(R.id.dialog_root).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.skin_dialog_title);
        messageView = (TextView) findViewById(R.id.skin_dialog_message);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (customLayoutRes != 0) {
            customView = LayoutInflater.from(activity).inflate(customLayoutRes, null);
            FrameLayout layoutContainer = (FrameLayout) findViewById(R.id.custom_layout_container);
            layoutContainer.addView(customView);
            messageView.setVisibility(View.GONE);
        }

        if (title != null)
            titleView.setText(title);

        if (message != null)
            messageView.setText(message);

        rightButton = (Button) findViewById(R.id.skin_dialog_right_btn);
        rightButton.setOnClickListener(this);

        leftButton = (Button) findViewById(R.id.skin_dialog_left_btn);
        leftButton.setOnClickListener(this);

        setupSprings();
        updateLayout();
    }

    /**
     * rightButton is only assigned in onCreate, so calling this before the dialog is first created
     * throws a NullPointerException.
     */
    public void setRightButtonText(final String text) {
        rightButton.setText(text);
    }

    public void setLeftButtonText(final String text) {
        leftButton.setText(text);
    }

    private void updateLayout() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        // In landscape the dialog is as wide as the screen's height; otherwise it spans the full
        // width.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = ScreenUtils.getScreenHeight(getContext());
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.skin_dialog_right_btn) {
            if (positiveListener != null) {
                // The listener receives 1 for the right button and 0 for the left; with no
                // listener, the button runs the animated dismiss.
                positiveListener.onClick(this, 1);
            } else {
                dismiss();
            }
        } else if (vId == R.id.skin_dialog_left_btn) {
            if (negativeListener != null) {
                negativeListener.onClick(this, 0);
            } else {
                dismiss();
            }
        }
    }

    private void setupSprings() {
        springSystem = SpringSystem.create();
        positionSpring = springSystem.createSpring()
                .setSpringConfig(SpringConfig.fromBouncinessAndSpeed(5, 5))
                .addListener(new PositionSpringListener(this));

        alphaSpring = springSystem.createSpring()
                .setSpringConfig(SpringConfig.fromBouncinessAndSpeed(0, 8))
                .addListener(new AlphaSpringListener(this));

        int screenHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext());
        final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured unconstrained so its natural height is known before layout.
        contentView.measure(unspecifiedSpec, unspecifiedSpec);

        int menuHeight = contentView.getMeasuredHeight();
        // Example: a 1920 px screen minus a 60 px status bar gives 1860; a content height of 600
        // gives topOffset 630 and bottomOffset 1230.
        topOffset = (screenHeight - menuHeight) / 2;
        bottomOffset = topOffset + menuHeight;
    }

    public void applyTranslation(float value) {
        // When showing, values 0..1 map to -bottomOffset..0, so the view starts 1230 px above and
        // settles at 0. When hiding, the falling value maps onto topOffset..0, so the view moves
        // from 0 down to topOffset.
        float currentTopOffset = showing ? -this.bottomOffset : this.topOffset;
        float bottomOffset = showing ? this.bottomOffset : 0;
        float translation = mapRange(value, currentTopOffset, 0);

        ViewHelper.setTranslationY(contentView, translation);
    }

    public void applyAlpha(float value) {
        // When showing, the alpha spring's fall from 1 to 0 becomes a fade-in; when hiding, it is
        // used directly as a fade-out.
        if (showing) {
            ViewHelper.setAlpha(contentView, 1 - value);
        } else {
            ViewHelper.setAlpha(contentView, value);

            // Near-transparent counts as finished; closeDialog(false) calls the base dismiss to
            // remove the window without another animation.
            if (value < 0.01) {
                closeDialog(false);
            }
        }
    }

    public void animateShow(boolean showing) {
        this.showing = showing;

        // Both springs are reset on each call, so a new show or dismiss restarts both animations
        // from their start values.
        positionSpring.setCurrentValue(showing ? 0 : 1);
        positionSpring.setEndValue(showing ? 1 : 0);

        alphaSpring.setCurrentValue(1);
        alphaSpring.setEndValue(0);
    }

    public float mapRange(float value, float nStart, float nEnd) {
        // Linear mapping from 0..1 to nStart..nEnd; for example, 0.5 with -1230..0 gives -615.
        return (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, nStart, nEnd);
    }

    @Override
    public void show() {
        // super.show runs first so onCreate has built the views and springs that animateShow uses.
        if (activity != null) {
            super.show();
            animateShow(true);
        }
    }

    public void closeDialog(boolean animated) {
        if (activity != null) {
            // With animated true this goes through the overriding dismiss and its exit animation;
            // with false the window is removed at once.
            if (animated)
                dismiss();
            else
                super.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Only starts the exit animation; applyAlpha later removes the window through
        // closeDialog(false).
        animateShow(false);
    }
}
