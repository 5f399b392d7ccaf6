/*
 * Serializable holder for one hot tag's keywords string, listed by EssayHotTagBean.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * @ClassName: EssayHotTag 范文热点Tag.
 */
public class EssayHotTag implements Serializable {

    private static final long serialVersionUID = -7726387054314998951L;

    private String keywords;
}
