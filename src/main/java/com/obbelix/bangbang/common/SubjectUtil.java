package com.obbelix.bangbang.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.obbelix.bangbang.model.ImageArg;
import com.obbelix.tutor.R;
import com.obbelix.util.DisplayUtils;

/**
 * 学科：服务器的学科代码或学科名对应的名称与颜色（代码同拍照页的学科表）；点击放大图片的参数。
 */
public class SubjectUtil {

    private static final String[][] subjects = {{"10", "数学", "数"}, {"1", "语文", "语"}, {"2", "英语", "英"},
            {"9", "物理", "物"}, {"8", "化学", "化"}, {"3", "政治", "政"}, {"4", "历史", "历"}, {"7", "生物", "生"},
            {"5", "地理", "地"}};

    private static final int[] subjectColors = {R.color.subject_math, R.color.subject_chinese,
            R.color.subject_english, R.color.subject_physics, R.color.subject_chemistry, R.color.subject_political,
            R.color.subject_history, R.color.subject_biology, R.color.subject_geography};

    private static int indexOf(String subject) {
        for (int i = 0; i < subjects.length; i++) {
            if (subjects[i][0].equals(subject) || subjects[i][1].equals(subject)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the subject's colour resource; the title colour for an unknown subject
     */
    public static int getSubjectType(String subject, boolean fullName) {
        int index = indexOf(subject);
        return index < 0 ? R.color.te_text_segment_1 : subjectColors[index];
    }

    /**
     * @param fullName true gives 数学, false gives 数
     * @return "" for an unknown subject
     */
    public static String getSubjectName(String subject, boolean fullName) {
        int index = indexOf(subject);
        return index < 0 ? "" : subjects[index][fullName ? 1 : 2];
    }

    /**
     * The thumbnail the view shows, and the view's centre on the screen (or the screen's centre) as
     * fractions of the screen's size, where the full-screen image grows from.
     */
    public static ImageArg createImageArg(Context context, String url, View view, boolean centered) {
        Bitmap bitmap = null;
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        float pivotX = 0.5f;
        float pivotY = 0.5f;
        int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getScreenHeight(context);
        if (!centered && width > 0 && height > 0) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            pivotX = (location[0] + view.getWidth() / 2f) / width;
            pivotY = (location[1] + view.getHeight() / 2f) / height;
        }
        return new ImageArg(bitmap, url, pivotX, pivotY);
    }
}
