package com.obbelix.camera.util;

import android.animation.Animator;
import android.view.View;

/**
 * @类说明 动画帮助类
 */
public class AnimationHelper {

    public static void animateView(int start, int end, int delta, final View view, final Animator.AnimatorListener listener) {
    }

}
