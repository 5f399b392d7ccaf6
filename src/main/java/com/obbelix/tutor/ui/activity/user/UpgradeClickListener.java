/*
 * Handles the positive button of the upgrade dialog built by UpgradeDialogTask. It dismisses the
 * dialog, then either verifies and installs the APK inside the app or opens the APK URL in a
 * browser, depending on the version's upgrade type.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.DialogInterface;

class UpgradeClickListener implements DialogInterface.OnClickListener
{
    final UpgradeDialogTask upgradeTask;

    UpgradeClickListener(UpgradeDialogTask upgradeDialogTask)
    {
        upgradeTask = upgradeDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Only upgrade type 1 takes the in-app check, download and install path. Every other
        // value, including 0, falls back to the browser.
        if (upgradeTask.versionInfo.getUpgradeType() == 1)
        {
            upgradeTask.versionListener.profileActivity.checkLocalApkAndInstall(upgradeTask.versionInfo.getVersion(),
                    upgradeTask.versionInfo.getAppUrl(), upgradeTask.versionInfo.getCheckSum());
        }
        else
        {
            upgradeTask.versionListener.profileActivity.openInBrowser(upgradeTask
                    .versionInfo.getAppUrl());
        }
    }
}
