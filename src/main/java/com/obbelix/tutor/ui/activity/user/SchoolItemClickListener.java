/*
 * Handles clicks in SchoolActivity, where the view's tag decides the target. A tagged view carries
 * a SchoolBean, which becomes the selected school and opens GradeActivity for request code 10001.
 * An untagged view opens SearchSchoolActivity for request code 10002 with the trimmed search text
 * and the current location. Both paths exit search mode.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.view.View;

import com.obbelix.tutor.model.SchoolBean;

class SchoolItemClickListener implements View.OnClickListener {

    final SchoolActivity activity;

    SchoolItemClickListener(SchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            activity.exitSearchMode();
            activity.selectedSchool = (SchoolBean) v.getTag();
            Intent intent = new Intent(activity, GradeActivity.class);
            intent.putExtra("school_id", activity.selectedSchool.getId());
            intent.putExtra("grade_id", activity.grade);
            activity.startActivityForResult(intent, 10001);
        } else {
            // Go to the search page
            Intent intent = new Intent(activity, SearchSchoolActivity.class);
            // The keyword is read before exitSearchMode is called below.
            intent.putExtra("search_key_word", activity.searchEdit.getText().toString().trim());
            intent.putExtra("province", activity.province);
            intent.putExtra("city", activity.city);
            intent.putExtra("area", activity.district);
            activity.exitSearchMode();
            activity.startActivityForResult(intent, 10002);
        }
    }
}
