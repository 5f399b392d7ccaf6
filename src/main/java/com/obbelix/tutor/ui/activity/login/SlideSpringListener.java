/*
 * Drives a horizontal slide of one view from a rebound spring, using the activity's mapRange with
 * statusBarHeight as the slide distance. Every update makes the view visible and sets its X
 * translation. The direction chooses the sign of the distance, and hideAtRest chooses the order of
 * the endpoints. When the spring settles with hideAtRest set, the view is hidden with GONE.
 */
package com.obbelix.tutor.ui.activity.login;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.nineoldandroids.view.ViewHelper;

class SlideSpringListener extends SimpleSpringListener {

    final LoginAndRegistAcitivity.SpringSide direction;

    final boolean hideAtRest;

    final LoginAndRegistAcitivity activity;

    final View view;

    SlideSpringListener(LoginAndRegistAcitivity activity, View view, LoginAndRegistAcitivity.SpringSide direction,
            boolean hideAtRest) {
        this.activity = activity;
        this.view = view;
        this.direction = direction;
        this.hideAtRest = hideAtRest;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        // Visibility is forced on each update so that a view left GONE by an earlier hide can
        // slide back in.
        view.setVisibility(View.VISIBLE);
        if (direction == LoginAndRegistAcitivity.SpringSide.LEFT) {
            if (hideAtRest) {
                // LEFT with hideAtRest passes 0 then -statusBarHeight, and without it the same
                // pair swapped. RIGHT uses +statusBarHeight. Any other direction only sets
                // visibility.
                ViewHelper.setTranslationX(view, activity.mapRange(value, 0f, -activity.statusBarHeight));
            } else {
                ViewHelper.setTranslationX(view, activity.mapRange(value, -activity.statusBarHeight, 0f));
            }

        } else if (direction == LoginAndRegistAcitivity.SpringSide.RIGHT) {
            if (hideAtRest) {
                ViewHelper.setTranslationX(view, activity.mapRange(value, 0f, activity.statusBarHeight));
            } else {
                ViewHelper.setTranslationX(view, activity.mapRange(value, activity.statusBarHeight, 0f));
            }
        }
    }

    @Override
    public void onSpringAtRest(Spring spring) {
        // A view shown with hideAtRest false stays VISIBLE at rest, because only this branch hides
        // it.
        if (hideAtRest) {
            view.setVisibility(View.GONE);
        }
    }

}
