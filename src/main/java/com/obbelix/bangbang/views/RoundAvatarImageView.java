/*
 * Draws the avatar clipped to a circle in the middle of the view. When the grey layer is enabled,
 * a translucent grey is painted over the avatar inside the same circle.
 */
package com.obbelix.bangbang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，可在头像上盖一层灰色（例如表示不可用）
 */
public class RoundAvatarImageView extends ImageView {

    /**
     * ARGB colour whose alpha 0x99 (153 of 255) lets about 40% of the avatar show through.
     */
    private static final int GREY_LAYER_COLOR = 0x99888888;

    private final Path clipPath = new Path();

    private boolean greyLayerEnabled;

    public RoundAvatarImageView(Context context) {
        super(context);
    }

    public RoundAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGreyLayerEnabled(boolean enabled) {
        greyLayerEnabled = enabled;
        // Redraws so the layer appears or disappears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The diameter is the shorter side, so a 200 by 120 view gets a 120 px circle at its
        // centre.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        if (greyLayerEnabled) {
            // Painted before restore, so the grey stays inside the circle.
            canvas.drawColor(GREY_LAYER_COLOR);
        }
        canvas.restore();
    }
}
