/*
 * Carries a list of share entries plus a source type, with entries appended through addShare. Each
 * nested CommShareItem holds a title, content, links, an image URL and a ShareType. Setting the
 * type copies its type number into priority. Items compare by ascending priority, so sorting
 * orders entries by share type number, and entries with no type set keep the default of 100.
 */
package com.obbelix.bangbang.model;

import com.obbelix.bangbang.share.model.ShareType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 分享Hybrid模型
 */
public class CommShareModel implements Serializable {
    private static final long serialVersionUID = 6316452229568595309L;

    private List<CommShareItem> shareList;
    private int srcType;

    public int getSrcType() {
        return srcType;
    }

    /**
     * Returns the live list, or null if no item was ever added.
     */
    public List<CommShareItem> getShareList() {
        return shareList;
    }

    /**
     * 添加分享包装类
     *
     * @param item
     */
    public void addShare(CommShareItem item) {
        // The list is created on first add, so callers reading it before then get null.
        if (shareList == null) {
            shareList = new ArrayList<CommShareItem>();
        }
        shareList.add(item);
    }

    /**
     * @Description: 分享信息包装类
     */
    public static class CommShareItem implements Serializable, Comparable {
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
        /**
         * Items whose share type was never set keep 100.
         */
        private int priority = 100;

        public String getShareUrlAli() {
            return shareUrlAli;
        }

        public String getShareUrlWeixin() {
            return shareUrlWeixin;
        }

        public String getTitle() {
            return title;
        }

        /**
         * 设置title
         *
         * @param title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        /**
         * 设置Content
         *
         * @param content
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * 设置imgUrl
         *
         * @param imgUrl
         */
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        /**
         * 设置shareUrl
         *
         * @param shareUrl
         */
        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getRemark() {
            return remark;
        }

        public ShareType getShareType() {
            return shareType;
        }

        /**
         * 设置shareType
         *
         * @param shareType
         */
        public void setShareType(ShareType shareType) {
            this.shareType = shareType;
            // A later call replaces any earlier priority; a null shareType is stored first and
            // then throws NullPointerException here.
            this.priority = shareType.type;
        }

        public int getPriority() {
            return priority;
        }

        @Override
        public int compareTo(Object object) {
            // Throws ClassCastException for any other type, including the top-level CommShareItem.
            final CommShareItem shareItem = (CommShareItem) (object);
            return comparePriority(shareItem);
        }

        public int comparePriority(CommShareItem shareItem) {
            // e.g. 5 against 2 gives 3, so the item with 2 sorts first.
            return priority - shareItem.getPriority();
        }
    }
}
