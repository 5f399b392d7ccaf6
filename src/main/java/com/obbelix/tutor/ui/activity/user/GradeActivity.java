package com.obbelix.tutor.ui.activity.user;

import android.support.v4.app.FragmentActivity;

/**
 * 选择年级（传入 school_id、grade_id，读回 grade_id）；页面本身属于个人中心的工作，这里是它的类名和年级名称。
 */
public class GradeActivity extends FragmentActivity {

    private static final String[] GRADE_NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};

    /**
     * 年级 1-12 的名称，其他为空串。
     */
    public static String getGradeName(String grade) {
        try {
            int g = Integer.parseInt(grade);
            return g >= 1 && g <= GRADE_NAMES.length ? GRADE_NAMES[g - 1] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
