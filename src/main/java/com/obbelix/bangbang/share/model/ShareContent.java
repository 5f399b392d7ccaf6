/*
 * Carries the title, text, image link, target link, optional bitmap and free-form extra and remark
 * strings for one share action. Every field except remark is set only through the constructors.
 */
package com.obbelix.bangbang.share.model;

import android.graphics.Bitmap;

public class ShareContent {

    private String title;

    private String content;

    private String imageUrl;

    private String shareUrl;

    private Bitmap bitmap;

    private String extra;

    private String remark;

    public ShareContent() {
    }

    /**
     * Base constructor. The longer constructors chain through it, each adding one field on top:
     * first extra, then bitmap. Any field left out stays null.
     */
    public ShareContent(String title, String content, String imageUrl, String shareUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
        this.shareUrl = shareUrl;
    }

    public ShareContent(String title, String content, String imageUrl, String shareUrl, String extra) {
        this(title, content, imageUrl, shareUrl);
        this.extra = extra;
    }

    public ShareContent(String title, String content, String imageUrl, String shareUrl, String extra, Bitmap bitmap) {
        this(title, content, imageUrl, shareUrl, extra);
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getExtra() {
        return extra;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * remark is the only field that can change after construction.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

}
