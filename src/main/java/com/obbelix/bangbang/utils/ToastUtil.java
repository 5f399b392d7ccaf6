/*
 * Shows a text message as a toast built from the view_toast layout, placed at the bottom centre
 * and 120 dp up from the bottom edge. The argument checks run first and throw to the caller.
 * Everything after them is wrapped, so a failing inflate or show is only logged.
 */
package com.obbelix.bangbang.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;
import com.obbelix.util.Logger;

public class ToastUtil {
    private static final String TAG = ToastUtil.class.getSimpleName();

    /**
     * One Toast is shared by all calls. A new call replaces its view, position and duration
     * instead of stacking another toast. The toast and its views use the application context.
     */
    private static Toast toast;

    public static void showToast(Context context, String title) {
        showToast(context, title, Toast.LENGTH_SHORT);
    }

    /**
     * type goes straight to setDuration, so callers pass Toast.LENGTH_SHORT or LENGTH_LONG; the
     * two-argument form uses LENGTH_SHORT.
     */
    public static void showToast(Context context, String title, int type) {

        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        // TextUtils.isEmpty rejects both null and "", so an empty message throws rather than
        // showing a blank toast.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title should not be null");
        }

        try {
            // Falls back to the given context when it has no application context.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            View toastRoot = View.inflate(appContext, R.layout.view_toast, null);
            ((TextView) toastRoot.findViewById(R.id.text)).setText(title);

            if (toast == null)
                toast = new Toast(appContext);

            // Gravity, offset, view and duration are all applied again on every call, so settings
            // from an earlier call never carry over on the shared toast.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dipToPx(context, 120));
            toast.setView(toastRoot);
            toast.setDuration(type);
            toast.show();
        } catch (Exception ex) {
            Logger.warn(TAG, "" + ex);
        }
    }
}
