/*
 * Shows twelve grade names in a single-choice list, checks the one passed in, and returns the
 * tapped row's one-based index; getGradeName maps the same index back to a name.
 */
package com.obbelix.tutor.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbelix.bangbang.TitleBarActivity;
import com.obbelix.tutor.R;

/**
 * 选择年级（传入 school_id、grade_id，读回 grade_id：1-12）。
 */
public class GradeActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Index 0 is grade 1, so an array position plus one gives the grade_id.
     */
    private static final String[] GRADE_NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        ListView gradeList = (ListView) findViewById(R.id.lv_grade);
        gradeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, GRADE_NAMES));
        gradeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int grade = getIntent().getIntExtra("grade_id", 0);
        // Example: grade_id 7 checks row 6 ("初一"); the default 0, or any value outside 1-12,
        // checks nothing.
        if (grade >= 1 && grade <= GRADE_NAMES.length) {
            gradeList.setItemChecked(grade - 1, true);
        }
        gradeList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap returns position + 1 at once, with no confirm step.
        setResult(RESULT_OK, new Intent().putExtra("grade_id", position + 1));
        finish();
    }

    /**
     * 年级 1-12 的名称，其他为空串。
     */
    public static String getGradeName(String grade) {
        try {
            // A null or non-numeric string throws NumberFormatException and yields the empty
            // string, and "13" gives the same result through the range check.
            int g = Integer.parseInt(grade);
            return g >= 1 && g <= GRADE_NAMES.length ? GRADE_NAMES[g - 1] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
