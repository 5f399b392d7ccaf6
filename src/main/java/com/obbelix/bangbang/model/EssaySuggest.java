/*
 * Serializable holder for one suggestion title, listed by EssaySuggestBean.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * @ClassName: EssaySuggest 范文搜索Tag.
 */
public class EssaySuggest implements Serializable {

    private static final long serialVersionUID = 2523205170055082469L;
    private String title;

}
