/*
 * Listens to the fragment's show animation. When the animation starts, it makes the grid panel
 * visible and fades the mask in over 300 ms unless the mask is already visible. When the animation
 * ends, it marks the grid as shown.
 */
package com.obbelix.bangbang.subject;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final SubjectTermGridFragment fragment;

    ShowAnimationListener(SubjectTermGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The panel must be visible before the slide begins, or the slide would not be drawn.
        fragment.gridLayout.setVisibility(View.VISIBLE);
        if (fragment.maskView.getVisibility() != View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
            alphaAnimation.setDuration(300);
            fragment.maskView.setAnimation(alphaAnimation);
            fragment.maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.shown = true;
    }
}
