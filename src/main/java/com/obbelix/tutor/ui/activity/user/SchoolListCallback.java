/*
 * Loads the school list into SchoolActivity. The no-argument a() starts the loading view. On
 * success, a BBObject result is cast to SchoolDataResponse and its schools are stored on the
 * activity, labelled with an upper-case first letter and sorted with the activity's
 * schoolComparator. They are then bound to a new SchoolListAdapter that also gets the activity's
 * handler. An empty or missing list calls onLoadMore instead, while a failed response or a
 * VolleyError shows its message.
 */
package com.obbelix.tutor.ui.activity.user;

import com.android.volley.VolleyError;
import com.obbelix.bangbang.model.BBObject;
import com.obbelix.tutor.model.SchoolBean;
import com.obbelix.tutor.model.SchoolDataEntity;
import com.obbelix.tutor.model.SchoolDataResponse;
import com.obbelix.tutor.ui.adapter.SchoolListAdapter;
import com.obbelix.util.AppUtils;
import com.obbelix.util.PinyinUtils;

import java.util.Collections;
import java.util.Locale;

/**
 * 获取学校列表回调.
 */
class SchoolListCallback implements com.android.volley.n.a<BBObject> {

    final SchoolActivity activity;

    SchoolListCallback(SchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.loadingView.start();
    }

    @Override
    public void a(BBObject response) {
        if (response != null) {
            // 处理返回值
            if (response.isSuccess()) {
                SchoolDataResponse schoolResponse = (SchoolDataResponse) response;
                SchoolDataEntity entity = schoolResponse.getData();
                // A missing data entity is taken as no schools.
                if (entity == null) {
                    // Returning here skips the loadingView.stop(true) at the end of the method.
                    activity.onLoadMore();
                    return;
                }
                activity.schools = entity.getSchools();
                if (activity.schools == null || activity.schools.size() == 0) {
                    // An empty or null list also returns before loadingView.stop(true), as in the
                    // missing-entity case.
                    activity.onLoadMore();
                    return;
                }
                activity.showLocatedState();
                // 获取学校名称的首字母
                for (SchoolBean bean : activity.schools) {
                    // Locale.ENGLISH keeps upper-casing independent of the device locale; under a
                    // Turkish locale, for example, i would otherwise become a dotted capital I.
                    bean.setFirstLetter(PinyinUtils.getFirstLetter(bean.getName())
                            .toUpperCase(Locale.ENGLISH));
                }
                Collections.sort(activity.schools, activity.schoolComparator);
                // 加载完成后设置适配器
                activity.schoolAdapter = new SchoolListAdapter(activity.getApplicationContext(),
                        activity.schools, activity.handler);
                activity.schoolListView.setAdapter(activity.schoolAdapter);
            } else {
                AppUtils.showToast(activity.getApplicationContext(), response.getMsg());
            }
        }
        // Reached for null, failed and fully loaded responses, and stops the loading view in each
        // of those cases.
        activity.loadingView.stop(true);
    }

    @Override
    public void a(VolleyError error) {
        AppUtils.showToast(activity.getApplicationContext(), error.getMessage());
        activity.loadingView.stop(true);
    }
}
