/*
 * Dialog button handler that closes the dialog through dismissDialog(false), then sets RESULT_OK
 * before finishing ClassRefundActivity, so the starting activity receives that result.
 */
package com.obbelix.tutor.ui.activity.pay;

import android.app.Activity;
import android.content.DialogInterface;

class RefundDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final ClassRefundActivity activity;

    RefundDialogClickListener(ClassRefundActivity classrefundactivity) {
        activity = classrefundactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.dismissDialog(false);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
