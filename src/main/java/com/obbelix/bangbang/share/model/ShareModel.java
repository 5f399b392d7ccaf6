/*
 * Serializable holder for a share's title, text, image link, target link, channel code, act id and
 * source type. Only srcType has a setter, so the other fields keep their defaults (null or 0)
 * unless something outside this class fills them.
 */
package com.obbelix.bangbang.share.model;

import java.io.Serializable;

public class ShareModel implements Serializable {

    private static final long serialVersionUID = -6886536426247798268L;

    private String title;

    private String content;

    private String imgUrl;

    private String shareUrl;

    private int channel;

    private String actId;

    private int srcType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getChannel() {
        return channel;
    }

    public String getActId() {
        return actId;
    }

    public int getSrcType() {
        return srcType;
    }
    
    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }
    
}
