/*
 * Response model for one subject: a display name, a numeric subject id and its list of Term
 * entries.
 */
package com.obbelix.bangbang.model;

import java.util.List;

public class ExerciseSubject extends BBObject {
    private static final long serialVersionUID = -2569090360629701766L;
    /**
     * eg. 数学
     */
    private String name;
    /**
     * eg. 0 / 1 / 2 / ...
     */
    private int subjectId;
    /**
     * 学期
     */
    private List<Term> termList;
}
