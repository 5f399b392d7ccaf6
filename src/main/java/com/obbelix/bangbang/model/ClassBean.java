/*
 * Serializable class record with an id, a name and a num value kept as a string.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

public class ClassBean implements Serializable {
    private static final long serialVersionUID = -4555769093698861396L;
    private String classId;
    private String name;
    private String num;
}
