/*
 * Serializable answer record that can be duplicated; clone() and copy() both return a
 * field-by-field copy made by Object.clone, which works because the class implements Cloneable.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * 解析数据
 */
public class FeedAnswer implements Serializable, Cloneable {

    private static final long serialVersionUID = -5573166786694366171L;
    private String answer;
    private boolean isShare;
    private String aid;
    private String subject;
    private String stem_html;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through copy, so a failure comes back as null instead of an exception despite the
        // throws clause.
        return this.copy();
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    public FeedAnswer copy() {
        FeedAnswer params = null;
        try {
            // super.clone copies each field as it is; all fields are Strings or a boolean, so the
            // copy shares no mutable object.
            params = (FeedAnswer) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return params;
    }
}
