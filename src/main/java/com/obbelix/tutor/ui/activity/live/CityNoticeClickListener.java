/*
 * Handles the positive button of the city-not-open dialog: it closes the dialog and shows a toast
 * telling the user that cities with more requests will open first.
 */
package com.obbelix.tutor.ui.activity.live;

import android.content.DialogInterface;

import com.obbelix.util.AppUtils;

class CityNoticeClickListener implements DialogInterface.OnClickListener
{
    final LiveConfigActivity activity;

    CityNoticeClickListener(LiveConfigActivity micLiveActivity)
    {
        this.activity = micLiveActivity;
    }

    @Override public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        AppUtils.showToast(activity.getApplicationContext(), "收到！申请数多的城市我们会先开放~");
    }
}
