/*
 * Share entry that sorts by ascending priority, which defaults to 100; only priority has an
 * accessor here.
 */
package com.obbelix.bangbang.model;

import com.obbelix.bangbang.share.model.ShareType;

import java.io.Serializable;

/**
 * @Description: 分享信息包装类
 */
public class CommShareItem implements Serializable, Comparable {
    private static final long serialVersionUID = -5710879225748227351L;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享内容
     */
    private String content;
    /**
     * 分享链接地址
     */
    private String shareUrl;
    /**
     * 分享备注
     */
    private String remark;
    /**
     * 分享图片Url
     */
    private String imgUrl;
    private String shareUrlWeixin;
    private String shareUrlAli;
    private ShareType shareType;
    private int priority = 100;

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(Object object) {
        final CommShareItem shareItem = (CommShareItem) (object);
        return comparePriority(shareItem);
    }

    public int comparePriority(CommShareItem shareItem) {
        // Subtracts priorities, e.g. 30 against 100 gives -70, so the lower value sorts first; a
        // non-CommShareItem argument to compareTo throws ClassCastException.
        return priority - shareItem.getPriority();
    }
}
