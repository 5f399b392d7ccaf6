/*
 * Runs on the main thread after AppUtils.showToast posts it. It applies the stored view, duration
 * and offset to the shared Toast from AppUtils.getToast and shows it.
 */
package com.obbelix.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class ToastRunnable implements Runnable
{
    final Context context;
    final int yOffset;
    final int duration;
    final View view;

    ToastRunnable(Context context, int yOffset, int duration, View view)
    {
        this.context = context;
        this.yOffset = yOffset;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public void run()
    {
        Toast toast = AppUtils.getToast(context);
        if (toast != null)
        {
            // A yOffset of 0 means 50 scaled by the value from DisplayUtils.getScreenDensity; any
            // other offset is used as given, measured from the top.
            int yOffsetReal = (yOffset == 0? (int)(50 * DisplayUtils.getScreenDensity(context)) : yOffset);
            toast.setGravity(Gravity.TOP, 0, yOffsetReal);
            toast.setDuration(duration);
            toast.setView(view);
            toast.show();
        }
    }
}
