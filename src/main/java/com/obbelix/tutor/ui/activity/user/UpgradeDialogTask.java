/*
 * Shows the new-version dialog on the profile activity after VersionCheckListener has found a
 * newer version. It stores the dialog in the activity's dialog field, replacing the one held
 * there, and fills the title from the version name and the body from the changelog. The positive
 * button is wired to UpgradeClickListener and the negative button to UpgradeLaterClickListener,
 * and each gets this task so it can read the same VersionBean.
 */
package com.obbelix.tutor.ui.activity.user;

import android.view.Gravity;

import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.VersionBean;

class UpgradeDialogTask implements Runnable
{
    final VersionCheckListener versionListener;
    final VersionBean versionInfo;

    UpgradeDialogTask(VersionCheckListener versionCheckListener, VersionBean versionInfo)
    {
        versionListener = versionCheckListener;
        this.versionInfo = versionInfo;
    }

    @Override
    public void run()
    {
        // The old dialog is dismissed before the field is overwritten. Otherwise it would stay on
        // screen with nothing referring to it.
        versionListener.profileActivity.dismissDialog(false);
        versionListener.profileActivity.dialog = new ObbelixDialog(versionListener.profileActivity,
                String.format(versionListener.profileActivity.getString(R.string.new_version_title),
                        versionInfo.getVersionName()), versionInfo.getChangelog(), false);
        // The dialog is set up after show(), in the same order every ObbelixDialog in
        // UserProfileActivity uses. The dialog is not cancelable, so it can only be left through
        // its two buttons.
        versionListener.profileActivity.dialog.show();
        versionListener.profileActivity.dialog.setCancelable(false);
        versionListener.profileActivity.dialog.setMessageGravity(Gravity.LEFT);
        versionListener.profileActivity.dialog.setRightButtonText(versionListener.profileActivity.getString(R.string
                .tips_try_new_version));
        versionListener.profileActivity.dialog.setLeftButtonText(versionListener.profileActivity.getString(R.string
                .tips_homework_finish));
        versionListener.profileActivity.dialog.setPositiveListener(new UpgradeClickListener(this));

        versionListener.profileActivity.dialog.setNegativeListener(new UpgradeLaterClickListener(this));
    }
}
