/*
 * Abstract base for feed items. It keeps the id, creation time and subject, and leaves the image
 * URL, stats text, subject type and subject name to subclasses. subject is a public field that
 * starts as SUBJECT_UNKNOWN rather than null, and toString prints only the fid.
 */
package com.obbelix.bangbang.model;

/**
 * @ClassName: BaseFeed
 * @Description: feed基类
 */
public abstract class BaseFeed extends BBObject {
    /**
     * Feed type codes; nothing in this class reads them.
     */
    public static final int TYPE_NORMAL_FEED = 0;
    public static final int TYPE_LIVE_FEED = 1;

    private static final long serialVersionUID = 6450275559471066512L;
    public static final String SUBJECT_UNKNOWN = "subject_unknow";
    private String fid;
    // 作业类型
    public String subject = SUBJECT_UNKNOWN;
    private String createTime;

    /**
     * @return the fid
     */
    public String getFid() {
        return fid;
    }

    /**
     * @param fid the fid to set
     */
    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * @return the create_time
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param create_time the create_time to set
     */
    public void setCreateTime(String create_time) {
        this.createTime = create_time;
    }

    public abstract String getImageUrl();

    public abstract String getStatsDesc();

    public abstract int getSubjectType();

    public abstract String getSubjectName();

    /**
     * Accepts null, which replaces the SUBJECT_UNKNOWN default.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        return "fid :" + getFid();
    }

}
