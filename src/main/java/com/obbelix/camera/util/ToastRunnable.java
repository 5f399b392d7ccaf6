/*
 * Runs on the main looper to show the shared Toast with the given view, duration and top-aligned
 * offset.
 */
package com.obbelix.camera.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final int yOffset;
    final int duration;
    final View view;

    ToastRunnable(Context context, int yOffset, int duration, View view) {
        this.context = context;
        this.yOffset = yOffset;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public void run() {
        final Toast t = CommonUtils.getToast(context);
        if (t == null) {
            return;
        }
        // A yOffset of 0 means 50 dp: at density 3 that is 150 px from the top.
        int yOffset = this.yOffset != 0 ? this.yOffset : (int) (50f * ScreenUtils.getScreenDensity(context));
        t.setGravity(Gravity.TOP, 0, yOffset);
        t.setDuration(duration);
        t.setView(view);
        t.show();
    }
}
