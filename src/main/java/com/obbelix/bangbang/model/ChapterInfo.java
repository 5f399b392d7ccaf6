/*
 * Serializable holder of subject, term, material and section identifiers plus a section name, all
 * public fields used directly.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

public class ChapterInfo implements Serializable {

    private static final long serialVersionUID = -2504038945419374012L;
    public int subjectId;
    public int termId;
    public String materialId;
    public String sectionId;
    public String sectionName;
}
