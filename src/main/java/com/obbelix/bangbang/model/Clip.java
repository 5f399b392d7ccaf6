/*
 * Serializable clip of a whole article or one paragraph, with its text held as EssayContent
 * entries. Sorting puts the newest createTime first. Two clips are equal when they share a
 * non-null articleId and the same pid, and hashCode uses the same two values so hashed collections
 * agree with equals.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: Clip
 * @Description: 剪贴对象
 */
public class Clip implements Serializable, Comparable {

    private static final long serialVersionUID = -8083458847481771841L;
    /**
     * 剪贴类型，<br>
     * <li>1 文章</li>
     * <li>2 段落</li>
     */
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_PARAGRAPH = 2;
    // 剪贴类型
    private int type;
    /**
     * 段落序号
     */
    private int pid;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 文章Id
     */
    private String articleId;
    /**
     * 剪贴Id
     */
    private String favId;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private List<EssayContent> list;
    private String summary;

    /**
     * Returns -1 when this clip is newer, e.g. 200 against 100, so it sorts first; a null argument
     * also gives -1, placing this clip ahead of it.
     */
    public int compareClip(Clip clip) {
        if (clip == null || clip.createTime < createTime) {
            return -1;
        } else if (clip.createTime > createTime) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Object object) {
        final Clip clip = (Clip) (object);
        return compareClip(clip);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Any non-Clip argument throws ClassCastException here; a null articleId falls back to
        // identity comparison.
        final Clip clip = (Clip) obj;
        if (articleId != null && articleId.equals(clip.getArticleId())
                && pid == clip.pid) {
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        if (articleId != null) {
            // e.g. articleId "a" with hash 97 and pid 2 gives 31 * 97 + 2 = 3009.
            return 31 * articleId.hashCode() + pid;
        }
        return super.hashCode();
    }

    public String getArticleId() {
        return articleId;
    }
}
