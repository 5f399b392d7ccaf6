/*
 * Holds one test point: its importance flag, name, subject, star rating, creation time, and
 * content with its domain; star starts at 0 when not set.
 */
package com.obbelix.bangbang.model;

import com.obbelix.meta.TypeOptions;

import java.io.Serializable;

@TypeOptions(names = { "content", "domain" }, enabledFlags = { true, true })
public class TestCenterBean extends BBObject implements Serializable {
    private static final long serialVersionUID = 4291380710957063545L;

    // 0 考纲知识点 1:重难点
    private int beImportant;

    private String pointName;

    private String subject;

    // 0-5 ，4,5---非常重要
    private int star = 0;

    private long createTime;

    private String domain;

    // 1:LatexStr
    private String content;
}
