/*
 * Handles the result of an add-school request for AddSchoolActivity. A successful BBObject shows a
 * success toast, sets RESULT_OK and finishes the activity, so the activity that started it gets
 * the positive result. An unsuccessful one shows the server's message, and a VolleyError shows its
 * own message.
 */
package com.obbelix.tutor.ui.activity.user;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.R;
import com.obbelix.util.AppUtils;

class AddSchoolListener implements com.android.volley.n.a<BBObject>
{
    final AddSchoolActivity schoolActivity;

    AddSchoolListener(AddSchoolActivity addSchoolActivity)
    {
        schoolActivity = addSchoolActivity;
    }

    @Override
    public void a(BBObject bbObject)
    {
        // A null result is dropped without a toast or a result code, so the activity stays open.
        if (bbObject != null)
        {
            if (bbObject.isSuccess())
            {
                AppUtils.showToast(schoolActivity.getApplicationContext(),
                        schoolActivity.getResources().getString(R.string.tips_add_school_success));
                schoolActivity.setResult(Activity.RESULT_OK);
                schoolActivity.finish();
            }
            else
            {
                AppUtils.showToast(schoolActivity.getApplicationContext(), bbObject.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError volleyError)
    {
        AppUtils.showToast(schoolActivity.getApplicationContext(), volleyError.getMessage());
    }

    /**
     * Left empty, so nothing is shown at this stage.
     */
    @Override
    public void a()
    {
    }
}
