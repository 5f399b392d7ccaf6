/*
 * Applies a school search result to SearchSchoolActivity. The no-argument a() sets the searching
 * flag. Any BBObject result or VolleyError clears the flag and stops the loading view. A
 * successful response with schools shows the result list and hands the schools to the existing
 * adapter; an empty list hides the list, and a failed response or an error shows its message.
 */
package com.obbelix.tutor.ui.activity.user;

import android.view.View;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.model.SchoolDataEntity;
import com.obbelix.tutor.model.SchoolDataResponse;
import com.obbelix.util.AppUtils;

class SearchSchoolCallback implements com.android.volley.n.a<BBObject> {

    final SearchSchoolActivity activity;

    SearchSchoolCallback(SearchSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.searching = true;

    }

    @Override
    public void a(BBObject response) {
        activity.loadingView.stop(true);
        activity.searching = false;
        // 处理返回值
        if (response != null) {
            if (response.isSuccess()) {
                // 返回的学校列表
                SchoolDataResponse schoolResponse = (SchoolDataResponse) response;
                SchoolDataEntity entity = schoolResponse.getData();
                // A missing data entity returns here, leaving the list and adapter as they were.
                if (entity == null) {
                    return;
                }
                // The schools field is replaced before the emptiness check, and
                // SearchResultClickListener indexes into this same list.
                activity.schools = entity.getSchools();
                if (activity.schools == null || activity.schools.size() == 0) {
                    activity.resultListView.setVisibility(View.INVISIBLE);
                    return;
                }
                activity.resultListView.setVisibility(View.VISIBLE);
                activity.adapter.setItems(activity.schools);
                activity.adapter.notifyDataSetChanged();
            } else {
                AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
            }
        }
    }

    @Override
    public void a(VolleyError error) {
        activity.loadingView.stop(true);
        activity.searching = false;
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
    }
}
