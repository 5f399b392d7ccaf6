/*
 * Response model wrapping a list of ClassBean entries.
 */
package com.obbelix.bangbang.model;

import java.util.List;

public class ClassListBean extends BBObject {
    private static final long serialVersionUID = 228529135540734645L;
    private List<ClassBean> classes;
}
