/*
 * Rotates a view from start to end degrees over delta milliseconds with an ObjectAnimator; for
 * example 0, 90, 300 gives a quarter turn in 300 ms, and the listener is optional.
 */
package com.obbelix.camera.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * @类说明 动画帮助类
 */
public class AnimationHelper {

    public static void animateView(int start, int end, int delta, final View view, final Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        animator.setDuration(delta);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

}
