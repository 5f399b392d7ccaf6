/*
 * Holds a test point's detail content with its domain, the importance flag, and an appearance
 * count stored as a String.
 */
package com.obbelix.bangbang.model;

import com.obbelix.meta.TypeOptions;

@TypeOptions(names = { "content", "domain" }, enabledFlags = { true, true })
public class TestCenterDetailBean extends BBObject {
    private static final long serialVersionUID = 1052289299963731546L;

    // 0 考纲知识点 1:重难点
    private int beImportant;

    // 1:LatexStr
    private String content;

    private String domain;

    private String appearCount;
}
