/*
 * Describes one share entry, pairing display data (type code, icon resource id, title) with the
 * title, text, link and image to share. The class is Serializable.
 */
package com.obbelix.bangbang.share.model;

import java.io.Serializable;

public class ShareItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2033175321804729793L;

    public enum ApplyStatus {
        NO,
        SHAREED,
        APPLYED,
        FINISH
    };

    private int type;

    private int iconId;

    private String title;

    private String shareURL;

    private String shareImg;

    private String shareTitle;

    private String shareContent;

    private String applyText;

    private int onLine;

    private ApplyStatus applyStatus;

    private String remark;

    /**
     * Parameter order differs from field order: shareTitle and shareContent come before url and
     * img, and onLine comes last. applyStatus, applyText and remark are not set here and start out
     * null.
     */
    public ShareItem(int type, int iconId, String title, String shareTitle, String shareContent, String url, String img, int onLine) {
        this.type = type;
        this.iconId = iconId;
        this.title = title;
        this.shareURL = url;
        this.shareImg = img;
        this.onLine = onLine;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    public int getIconId() {
        return iconId;
    }

    public int getType() {
        return type;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
