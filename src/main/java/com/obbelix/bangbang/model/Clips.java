/*
 * Serializable clip of an article passage, keyed by articleId and articleIndex. Sorting puts the
 * newest createTime first, and equality and hashing use articleId plus articleIndex.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * @ClassName: Clips
 * @Description: 剪贴对象
 */
public class Clips implements Serializable, Comparable {

    private static final long serialVersionUID = 8800735374728985862L;
    /**
     * 段落序号
     */
    private int articleIndex;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 文章Id
     */
    private String articleId;
    /**
     * 标题
     */
    private String articleTitle;
    /**
     * 中文内容
     */
    private String content;

    /**
     * Returns -1 when this item is newer, e.g. 300 against 50, so it sorts first; null also gives
     * -1.
     */
    public int compareClips(Clips clips) {
        if (clips == null || clips.createTime < createTime) {
            return -1;
        } else if (clips.createTime > createTime) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Object object) {
        final Clips clips = (Clips) (object);
        return compareClips(clips);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // A non-Clips argument throws ClassCastException; a null articleId falls back to identity
        // comparison.
        final Clips clips = (Clips) obj;
        if (articleId != null && articleId.equals(clips.getArticleId())
                && articleIndex == clips.articleIndex) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        if (articleId == null) {
            return super.hashCode();
        }
        // e.g. articleId "a" with hash 97 and articleIndex 1 gives 3008, matching equal objects in
        // hashed collections.
        return 31 * articleId.hashCode() + articleIndex;
    }

    public String getArticleId() {
        return articleId;
    }
}
