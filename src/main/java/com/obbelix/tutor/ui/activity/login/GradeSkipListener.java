/*
 * Dialog button handler that, on any click, dismisses the grade dialog with false, opens
 * MainActivity and then finishes the grade-choosing activity. The finish call removes that
 * activity, so backing out of MainActivity does not return to the grade screen.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbelix.tutor.ui.activity.MainActivity;

class GradeSkipListener implements DialogInterface.OnClickListener {
    final ChooseGradeActivity activity;

    GradeSkipListener(ChooseGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(false);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
