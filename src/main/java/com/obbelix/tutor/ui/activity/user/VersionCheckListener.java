/*
 * Handles the server's answer to the version check started by UserProfileActivity.checkForUpdate.
 * The no-argument a() shows a checking toast, and a VolleyError shows its message. A successful
 * VersionResponse has its version code compared with the installed one. If the server's is newer,
 * the code is stored in the activity's newVersion field, which later names the downloaded APK
 * file, and an UpgradeDialogTask is posted on the main looper after 500 ms; otherwise a no-update
 * toast appears.
 */
package com.obbelix.tutor.ui.activity.user;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.VersionBean;
import com.obbelix.tutor.model.VersionData;
import com.obbelix.tutor.model.VersionResponse;
import com.obbelix.util.AppUtils;
import com.obbelix.util.DeviceInfo;

class VersionCheckListener implements com.android.volley.n.a<BBObject>
{
    final UserProfileActivity profileActivity;

    VersionCheckListener(UserProfileActivity userProfileActivity)
    {
        profileActivity = userProfileActivity;
    }

    @Override
    public void a(BBObject bbObject)
    {
        if (bbObject != null)
        {
            // The cast relies on checkForUpdate passing VersionResponse.class as the response
            // type. Any other BBObject subclass here would throw ClassCastException.
            VersionResponse versionResponse = (VersionResponse) bbObject;
            if (versionResponse.isSuccess())
            {
                VersionData versionData = versionResponse.getData();
                // A failed response, missing data or a missing version object ends here silently,
                // with no toast.
                if (versionData != null)
                {
                    VersionBean versionInfo = versionData.getVersion();
                    if (versionInfo != null)
                    {
                        int oldVersion = DeviceInfo.getVersionCode(profileActivity.getApplicationContext());
                        // The comparison is strict: server 43 against installed 42 offers the
                        // upgrade, while 42 against 42 shows the no-update toast.
                        if (versionInfo.getVersion() > oldVersion)
                        {
                            profileActivity.newVersion = versionInfo.getVersion();
                            // Clears any current toast through AppUtils before the dialog is
                            // scheduled.
                            AppUtils.cancelToast(profileActivity.getApplicationContext());
                            // A destroyed activity gets no dialog, but newVersion has already been
                            // set above.
                            if (!profileActivity.isActivityDestroyed())
                            {
                                new Handler(profileActivity.getMainLooper()).postDelayed(new
                                        UpgradeDialogTask(this, versionInfo), 500);
                            }
                        }
                        else
                        {
                            AppUtils.showToast(profileActivity.getApplicationContext(), R.string.no_update);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void a(VolleyError volleyError)
    {
        AppUtils.showToast(profileActivity.getApplicationContext(), volleyError.getMessage());
    }

    @Override
    public void a()
    {
        AppUtils.showToast(profileActivity.getApplicationContext(), R.string.checking_new_version);
    }
}
