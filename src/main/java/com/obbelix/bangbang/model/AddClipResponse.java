/*
 * Reply to adding a clip, carrying only the favIds string.
 */
package com.obbelix.bangbang.model;

/**
 * @ClassName: AddClipResponse
 * @Description: 添加剪贴返回
 */
public class AddClipResponse extends BBObject {

    private static final long serialVersionUID = -3250556871690346611L;

    private String favIds;

}
