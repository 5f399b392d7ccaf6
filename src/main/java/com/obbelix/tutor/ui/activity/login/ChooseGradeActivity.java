/*
 * Lets the user pick a school grade in two or three steps and sends the choice to the server. The
 * page starts with three stacked buttons for the school level. Picking junior or senior relabels
 * the same buttons with that level's three grades, while picking primary swaps them for a six-item
 * grid. A grade press maps the level and grade enums to numeric codes in submitGrade and queues a
 * request built from them. The mode and level fields carry the page state between clicks, views
 * must exist before initData and bindEvents touch it, and the back key opens a confirm dialog
 * instead of leaving.
 */
package com.obbelix.tutor.ui.activity.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelix.bangbang.common.UserEventLogger;
import com.obbelix.bangbang.image.BBRequest;
import com.obbelix.bangbang.image.ImageManager;
import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.bangbang.views.ObbelixDialog;
import com.obbelix.tutor.R;
import com.obbelix.tutor.model.UpdateUserInfoResponse;
import com.obbelix.tutor.ui.activity.StatusBarActivity;
import com.obbelix.tutor.ui.adapter.ChooseGradePrimaryAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ChooseGradeActivity extends StatusBarActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = ChooseGradeActivity.class.getSimpleName();

    enum GradeLevel {
        PRIMARY, JUNIOR, SENIOR
    }

    enum GradeOrder {
        FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH
    }

    /**
     * Each field is resolved with findViewById when the holder is constructed, so it must be
     * created only after the content view is set, or every field comes back null.
     */
    private class GradeViews {
        // 实现沉浸式的相对布局
        public RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_login_choose_grade_title);
        // 年级选择页的提示语
        public TextView promoteText = (TextView) findViewById(R.id.tv_login_choose_grade_promote);
        /**
         * Holds the three stacked buttons; it is visible in both vertical modes and hidden in
         * PRIMARY mode.
         */
        public LinearLayout verticalLayout = (LinearLayout) findViewById(R.id.ll_choose_grade_v);
        // 纵向布局的三个按键
        public TextView firstButton = (TextView) findViewById(R.id.tv_choose_grade_first);
        public TextView secondButton = (TextView) findViewById(R.id.tv_choose_grade_second);
        public TextView thirdButton = (TextView) findViewById(R.id.tv_choose_grade_third);
        // 小学的网格布局
        public RelativeLayout gradePanel = (RelativeLayout) findViewById(R.id.rl_choose_grade_p);
        public GridView gradeGrid = (GridView) findViewById(R.id.gv_choose_grade_p);
    }

    /**
     * VERTICAL_LEVEL shows the level choices, VERTICAL_GRADE reuses the same three buttons for the
     * grades of the stored level, and PRIMARY shows the grid instead.
     */
    private enum PageMode {
        VERTICAL_LEVEL, VERTICAL_GRADE, PRIMARY
    }

    /**
     * Order matters: grid position n is read as the GradeOrder with ordinal n in onItemClick, so
     * the sixth string sits at position 5 and becomes SIXTH.
     */
    private static final Integer[] PRIMARY_GRADE_IDS = {R.string.primary_first,
            R.string.primary_second, R.string.primary_third,
            R.string.primary_fourth, R.string.primary_fifth,
            R.string.primary_sixth};

    private PageMode mode;
    private GradeLevel level;
    /**
     * Stays null until a grade button is pressed; the grid path passes its own choice to
     * submitGrade without storing it here.
     */
    private GradeOrder grade;
    private GradeViews views;
    private ChooseGradePrimaryAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_grade;
    }

    @Override
    public void initViews() {
        views = new GradeViews();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        adapter = new ChooseGradePrimaryAdapter(this, Arrays
                .asList(PRIMARY_GRADE_IDS));
        views.gradeGrid.setAdapter(adapter);
        // Setting VERTICAL_LEVEL before refreshLabels makes the buttons show the three level names
        // and keeps the grid hidden on first display.
        mode = PageMode.VERTICAL_LEVEL;
        refreshLabels();
    }

    @Override
    protected View getPaddingTarget() {
        return views.titleLayout;
    }

    @Override
    public void bindEvents() {
        // Clicks on the three buttons all land in onClick, which tells them apart by view id.
        views.firstButton.setOnClickListener(this);
        views.secondButton.setOnClickListener(this);
        views.thirdButton.setOnClickListener(this);
        views.gradeGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A button's meaning depends on mode: in VERTICAL_LEVEL it chooses a level, in
        // VERTICAL_GRADE it chooses the first, second or third grade of the stored level. In
        // PRIMARY mode no branch matches, so a press does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.tv_choose_grade_first:
                if (mode == PageMode.VERTICAL_LEVEL) {
                    level = GradeLevel.PRIMARY;
                    // Primary skips the grade step on the buttons; refreshLabels is not called
                    // here because it would hide the grid again.
                    mode = PageMode.PRIMARY;
                    // Despite its name, this only swaps visibility: the grid panel is shown and
                    // the stacked buttons are hidden.
                    setStatusBarPadding();
                } else if (mode == PageMode.VERTICAL_GRADE) {
                    if (level == GradeLevel.JUNIOR) {
                        // A separate event code is logged for each level and grade pair; the
                        // strings are passed through unchanged.
                        UserEventLogger.recordMessage("4111121");
                    } else if (level == GradeLevel.SENIOR) {
                        UserEventLogger.recordMessage("4111111");
                    }
                    grade = GradeOrder.FIRST;
                    // Uses the level field stored by the earlier level press, so this branch is
                    // reached only after a junior or senior choice.
                    submitGrade(level, grade);
                }
                break;
            case R.id.tv_choose_grade_second:
                if (mode == PageMode.VERTICAL_LEVEL) {
                    // 初中选项
                    UserEventLogger.recordMessage("411112");
                    level = GradeLevel.JUNIOR;
                    // After the mode switch, refreshLabels puts the junior grade names on the same
                    // buttons, and the next press of any button takes its VERTICAL_GRADE branch.
                    mode = PageMode.VERTICAL_GRADE;
                    refreshLabels();
                } else if (mode == PageMode.VERTICAL_GRADE) {
                    if (level == GradeLevel.JUNIOR) {
                        UserEventLogger.recordMessage("4111122");
                    } else if (level == GradeLevel.SENIOR) {
                        UserEventLogger.recordMessage("4111112");
                    }
                    grade = GradeOrder.SECOND;
                    submitGrade(level, grade);
                }
                break;
            case R.id.tv_choose_grade_third:
                if (mode == PageMode.VERTICAL_LEVEL) {
                    // 高中选项
                    UserEventLogger.recordMessage("411111");
                    level = GradeLevel.SENIOR;
                    mode = PageMode.VERTICAL_GRADE;
                    refreshLabels();
                } else if (mode == PageMode.VERTICAL_GRADE) {
                    if (level == GradeLevel.JUNIOR) {
                        UserEventLogger.recordMessage("4111123");
                    } else if (level == GradeLevel.SENIOR) {
                        UserEventLogger.recordMessage("4111113");
                    }
                    grade = GradeOrder.THIRD;
                    submitGrade(level, grade);
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GradeOrder clicked = null;
        // Maps the grid position to the grade in the same order as PRIMARY_GRADE_IDS, for example
        // position 3 to FOURTH.
        switch (position) {
            case 0:
                clicked = GradeOrder.FIRST;
                break;
            case 1:
                clicked = GradeOrder.SECOND;
                break;
            case 2:
                clicked = GradeOrder.THIRD;
                break;
            case 3:
                clicked = GradeOrder.FOURTH;
                break;
            case 4:
                clicked = GradeOrder.FIFTH;
                break;
            case 5:
                clicked = GradeOrder.SIXTH;
                break;
        }
        submitGrade(GradeLevel.PRIMARY, clicked);
    }

    /**
     * Turns the enums into server codes: level is 1, 2 or 3, and grade counts school years
     * straight across levels from 1 to 12. For example JUNIOR with SECOND gives level "2" and
     * grade "8", and SENIOR with THIRD gives "3" and "12".
     */
    private void submitGrade(GradeLevel level, GradeOrder grade) {
        // These stay empty when a pairing has no case, such as JUNIOR with FOURTH, and the
        // emptiness check below then sends nothing.
        String levelCode = "";
        String gradeCode = "";
        switch (level) {
            case PRIMARY:
                levelCode = "1";
                switch (grade) {
                    case FIRST:
                        gradeCode = "1";
                        break;
                    case SECOND:
                        gradeCode = "2";
                        break;
                    case THIRD:
                        gradeCode = "3";
                        break;
                    case FOURTH:
                        gradeCode = "4";
                        break;
                    case FIFTH:
                        gradeCode = "5";
                        break;
                    case SIXTH:
                        gradeCode = "6";
                        break;
                }
                break;
            case JUNIOR:
                levelCode = "2";
                switch (grade) {
                    case FIRST:
                        gradeCode = "7";
                        break;
                    case SECOND:
                        gradeCode = "8";
                        break;
                    case THIRD:
                        gradeCode = "9";
                        break;
                }
                break;
            case SENIOR:
                levelCode = "3";
                switch (grade) {
                    case FIRST:
                        gradeCode = "10";
                        break;
                    case SECOND:
                        gradeCode = "11";
                        break;
                    case THIRD:
                        gradeCode = "12";
                        break;
                }
                break;
        }

        // A request is built only when both codes were set by the switches above.
        if (!TextUtils.isEmpty(levelCode) && !TextUtils.isEmpty(gradeCode)) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("level", levelCode);
            parameters.put("grade", gradeCode);
            // Targets the URL that UploadHelper returns for "5003", sends both codes as
            // parameters, reads the reply as UpdateUserInfoResponse, and hands it to
            // GradeUpdateListener together with this activity and the same codes.
            BBRequest request = new BBRequest(
                    UploadHelper
                            .getUploadUrl("5003"),
                    parameters, UpdateUserInfoResponse.class,
                    new GradeUpdateListener(ChooseGradeActivity.this,
                            levelCode, gradeCode));
            // The request goes on the queue of the ImageManager instance obtained with the
            // application context.
            ImageManager.getInstance(getApplicationContext()).addRequest(
                    request);
        }
    }

    private void setStatusBarPadding() {
        views.gradePanel.setVisibility(View.VISIBLE);
        views.verticalLayout.setVisibility(View.GONE);
    }

    private void refreshLabels() {
        // Every call returns the page to the stacked buttons. In PRIMARY mode neither branch sets
        // text, so the buttons keep their previous labels.
        views.gradePanel.setVisibility(View.GONE);
        views.verticalLayout.setVisibility(View.VISIBLE);
        final Resources res = getResources();
        if (mode == PageMode.VERTICAL_LEVEL) {
            views.firstButton.setText(res.getString(R.string.primary));
            views.secondButton.setText(res.getString(R.string.junior));
            views.thirdButton.setText(res.getString(R.string.senior));
        } else if (mode == PageMode.VERTICAL_GRADE) {
            if (level == GradeLevel.JUNIOR) {
                views.firstButton.setText(res.getString(R.string.junior_first));
                views.secondButton.setText(res.getString(R.string.junior_second));
                views.thirdButton.setText(res.getString(R.string.junior_third));
            } else if (level == GradeLevel.SENIOR) {
                views.firstButton.setText(res.getString(R.string.senior_first));
                views.secondButton.setText(res.getString(R.string.senior_second));
                views.thirdButton.setText(res.getString(R.string.senior_third));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the page directly; leaving goes
        // only through the dialog.
        showExitDialog2();
    }

    private void showExitDialog2() {
        // Skips the dialog while the activity is finishing, since a dialog attached to a closing
        // window can fail to show.
        if (!isFinishing()) {
            dialog = new ObbelixDialog(this,
                    getString(R.string.tips_exit_title),
                    getString(R.string.tips_skip_choose_grade), false);
            dialog.show();

            // The left button is highlighted as cancel and the right one confirms.
            // GradeSkipListener handles the positive button and GradeCancelListener the negative
            // one.
            dialog.setLeftButtonHighlight(true);
            dialog.setRightButtonHighlight(false);
            dialog.setLeftButtonText(getString(R.string.system_clear_cache_cancel));
            dialog.setRightButtonText(getString(R.string.tips_sure));

            // With cancelable off, neither back nor an outside touch closes the dialog, so the
            // user must press one of its two buttons.
            dialog.setCancelable(false);
            dialog.setPositiveListener(new GradeSkipListener(
                    ChooseGradeActivity.this));
            dialog.setNegativeListener(new GradeCancelListener(
                    ChooseGradeActivity.this));
        }
    }
}
