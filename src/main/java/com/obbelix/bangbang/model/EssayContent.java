/*
 * Serializable wrapper for one block of text, used as the entries of Clip's content list.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * @ClassName: EssayContent
 * @Description: 段落中文内容
 */
public class EssayContent implements Serializable {

    private static final long serialVersionUID = 8874847213271067694L;
    /**
     * 内容
     */
    private String content;
}
