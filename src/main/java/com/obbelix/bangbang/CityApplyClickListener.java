/*
 * Dialog button handler that dismisses the dialog and then shows a toast telling the user their
 * city request was received and busier cities open first.
 */
package com.obbelix.bangbang;

import android.content.DialogInterface;

import com.obbelix.util.AppUtils;

class CityApplyClickListener implements DialogInterface.OnClickListener {

    final LiveConfigActivity activity;

    CityApplyClickListener(LiveConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppUtils.showToast(activity.getApplicationContext(), "收到！申请数多的城市我们会先开放~");
    }

}
