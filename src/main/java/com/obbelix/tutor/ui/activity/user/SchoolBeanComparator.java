/*
 * Raw Comparator that casts both arguments to SchoolBean and delegates to compareSchools; neither
 * method reads the activity field.
 */
package com.obbelix.tutor.ui.activity.user;

import com.obbelix.tutor.model.SchoolBean;

import java.util.Comparator;

class SchoolBeanComparator implements Comparator {

    final SchoolActivity activity;

    SchoolBeanComparator(SchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object left, Object right) {
        return compareSchools((SchoolBean) left, (SchoolBean) right);
    }

    /**
     * For example, first letters A, #, C sort as A, C, #; two # entries, or two entries without #,
     * fall back to plain String.compareTo.
     */
    public int compareSchools(SchoolBean left, SchoolBean right) {
        // Entries whose first letter is "#" sort last
        return left.getFirstLetter().startsWith("#") && !right.getFirstLetter().startsWith("#") ? 1 :
                right.getFirstLetter().startsWith("#") && !left.getFirstLetter().startsWith("#") ? -1 :
                        left.getFirstLetter().compareTo(right.getFirstLetter());
    }
}
