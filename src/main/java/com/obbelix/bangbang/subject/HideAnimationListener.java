/*
 * Listens to the fragment's hide animation. When the animation starts, it fades the mask out over
 * 300 ms if the mask is visible. When the animation ends, it clears the grid panel's animation,
 * hides the panel and records that the grid is no longer shown.
 */
package com.obbelix.bangbang.subject;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    
    final SubjectTermGridFragment fragment;

    HideAnimationListener(SubjectTermGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (fragment.maskView.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
            alphaAnimation.setDuration(300);
            fragment.maskView.setAnimation(alphaAnimation);
            fragment.maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.gridLayout.clearAnimation();
        fragment.gridLayout.setVisibility(View.GONE);
        fragment.shown = false;
    }

}
