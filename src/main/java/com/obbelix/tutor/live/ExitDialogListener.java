/*
 * Handles the exit dialog's button by asking the owning LiveViewSession to leave the live session
 * with a reason string, then dismissing the dialog.
 */
package com.obbelix.tutor.live;

import android.content.DialogInterface;

import com.obbelix.live.LiveLog;

class ExitDialogListener implements DialogInterface.OnClickListener
{

    final LiveViewSession owner;

    ExitDialogListener(LiveViewSession owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        LiveLog.e("click showExitDialog btn exitLive");
        owner.exitLiveWithReason("点击退出弹框按钮");
        dialog.dismiss();
    }
}
