/*
 * Gesture listener for CommHtmlView that acts only on a single tap, calling tapListener with the
 * view when a listener is set.
 */
package com.obbelix.tutor.ui.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener implements GestureDetector.OnGestureListener {

    final CommHtmlView htmlView;

    TapGestureListener(CommHtmlView htmlView) {
        this.htmlView = htmlView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every boolean callback here returns false, so none of them marks its event as consumed,
        // including a tap that did notify tapListener.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (htmlView.tapListener != null) {
            htmlView.tapListener.onTap(htmlView);
        }
        return false;
    }
}
