/*
 * Sets a view's background, using setBackground from Jelly Bean on and the deprecated
 * setBackgroundDrawable on older SDK levels, where setBackground does not exist.
 */
package com.obbelix.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Drawable helpers that work across SDK levels.
 */
public class DrawableUtil {

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
