/*
 * Handler on the given Looper that dispatches profile-screen work by message code. Code 2001 shows
 * the tips_open_syscamera_faile toast, but only while the activity is resumed. Code 2002 merges a
 * RegistResponse into the stored user data, 2003 reloads user info, and 2004 calls checkAndSubmit.
 * Both 2003 and 2002 with a non-null result end by setting hasResumed and clearing the local
 * picture flag and path.
 */
package com.obbelix.tutor.ui.activity.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbelix.bangbang.common.UserSession;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.RegistResponse;
import com.obbelix.tutor.model.SchoolEntity;
import com.obbelix.tutor.model.UserInfoEntity;
import com.obbelix.util.AppUtils;

class UserProfileHandler extends Handler {

    final UserProfileActivity activity;

    UserProfileHandler(UserProfileActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2001:
                if (activity.isResumed) {
                    AppUtils.showToast(activity.getApplicationContext(), R.string.tips_open_syscamera_faile);
                }
                break;
            case 2002:
                RegistResponse updateResult = (RegistResponse) msg.obj;
                if (updateResult != null) {
                    // With no user data loaded, the response data is saved to the session as it
                    // is.
                    if (activity.userData == null) {
                        UserSession.saveRegistResponse(updateResult.getData());
                    } else {
                        // Missing user info and school objects are created first, so the copies
                        // below have a target.
                        if (activity.userData.getUserInfo() == null) {
                            activity.userData.setUserInfo(new UserInfoEntity());
                        }
                        // Only avatar, name and grade are copied, so other fields of the local
                        // user info keep their old values.
                        if (updateResult.getData().getUserInfo() != null) {
                            activity.userData.getUserInfo().setAvatar(updateResult.getData()
                                    .getUserInfo().getAvatar());
                            activity.userData.getUserInfo().setName(updateResult.getData()
                                    .getUserInfo().getName());
                            activity.userData.getUserInfo().setGrade(updateResult.getData()
                                    .getUserInfo().getGrade());
                        }
                        if (activity.userData.getSchool() == null) {
                            activity.userData.setSchool(new SchoolEntity());
                        }
                        // Only the school id and name are copied, and the merged local object, not
                        // the response, is then saved to the session.
                        if (updateResult.getData().getSchool() != null) {
                            activity.userData.getSchool().setId(updateResult.getData()
                                    .getSchool().getId());
                            activity.userData.getSchool().setName(updateResult.getData()
                                    .getSchool().getName());
                        }
                        UserSession.saveRegistResponse(activity.userData);
                    }
                    // These three resets run in both branches, after the session has been saved.
                    activity.hasResumed = true;
                    activity.hasLocalPicture = false;
                    activity.picturePath = null;
                }
                break;
            case 2003:
                activity.loadUserInfo();
                activity.hasResumed = true;
                activity.hasLocalPicture = false;
                activity.picturePath = null;
                break;
            case 2004:
                activity.checkAndSubmit();
                break;
            default:
                break;
        }
    }
}
