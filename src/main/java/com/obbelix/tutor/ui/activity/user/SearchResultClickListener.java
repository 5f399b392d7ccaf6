/*
 * Handles a tap on a search result in SearchSchoolActivity. It moves the selected highlight from
 * the previously tapped row to this one, records the tapped school, and opens GradeActivity for
 * request code 10001.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obbelix.tutor.model.SchoolBean;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

    final SearchSchoolActivity activity;

    SearchResultClickListener(SearchSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.searchBarView != null) {
            activity.searchBarView.setSelected(false);
        }
        view.setSelected(true);
        activity.searchBarView = view;
        // Header rows count toward position, so they are subtracted to index schools; with one
        // header, position 3 maps to schools index 2.
        activity.selectedSchool = (SchoolBean) activity.schools.get(position
                - activity.resultListView.getHeaderViewsCount());
        Intent intent = new Intent(activity, GradeActivity.class);
        intent.putExtra("school_id", activity.selectedSchool.getId());
        intent.putExtra("grade_id", activity.grade);
        activity.startActivityForResult(intent, 10001);
    }
}
