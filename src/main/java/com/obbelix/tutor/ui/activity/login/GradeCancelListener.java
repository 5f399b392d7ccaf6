/*
 * Dialog button handler that, on any click, calls dismissDialog(true) on the grade-choosing
 * activity it was built with and ignores the which argument.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.DialogInterface;

class GradeCancelListener implements DialogInterface.OnClickListener {
    final ChooseGradeActivity activity;

    GradeCancelListener(ChooseGradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(true);
    }
}
