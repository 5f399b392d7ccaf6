/*
 * Response model wrapping a list of Clip entries.
 */
package com.obbelix.bangbang.model;

import java.util.List;

/**
 * @ClassName: ClipList
 * @Description: 剪贴列表
 */
public class ClipList extends BBObject {

    private static final long serialVersionUID = -3325863184442427072L;
    /**
     * 剪贴列表
     */
    private List<Clip> list;
}
