/*
 * Dialog button listener whose click only dismisses the dialog, whatever button it is attached to.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.DialogInterface;

/**
 * 升级提示的“以后再说”：关闭提示。
 */
class UpgradeLaterClickListener implements DialogInterface.OnClickListener {

    final UpgradeDialogTask upgradeTask;

    UpgradeLaterClickListener(UpgradeDialogTask upgradeDialogTask) {
        upgradeTask = upgradeDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
