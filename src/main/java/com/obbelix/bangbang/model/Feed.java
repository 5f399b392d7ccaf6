package com.obbelix.bangbang.model;

import com.obbelix.bangbang.common.SubjectUtil;

/**
 * @ClassName: Feed
 * @Description: feed对象
 */
public class Feed extends BaseFeed {

    private static final long serialVersionUID = 1555118158659878949L;

    /**
     * getImageUrl returns this field.
     */
    private String img;
    // 题目题干
    private String text;
    // 标签名
    private String tagId;
    // 是否打对错标记 ("0" == 否 / "1" == 对 / "2" == 错)
    private String isWrong;
    // 点赞状态 ("1"为已赞过)
    private String stats;
    // stats为"1"时，sta_dsc指当前用户的user_name
    private String statsDsc;
    // 是否已经上传
    private boolean hasUpload;
    // 更新时间
    private String updateTime;

    /**
     * @return the img
     */
    public String getImg() {
        return img;
    }

    /**
     * @param img the img to set
     */
    public void setImg(String img) {
        this.img = img;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @return the stats
     */
    public String getStats() {
        return stats;
    }

    /**
     * @param stats the stats to set
     */
    public void setStats(String stats) {
        this.stats = stats;
    }

    /**
     * @return the statsDsc
     */
    public String getStatsDsc() {
        return statsDsc;
    }

    /**
     * @param statsDsc the statsDsc to set
     */
    public void setStatsDsc(String statsDsc) {
        this.statsDsc = statsDsc;
    }

    /**
     * @param hasUpload the hasUpload to set
     */
    public void setHasUpload(boolean hasUpload) {
        this.hasUpload = hasUpload;
    }

    /**
     * Both subject lookups pass the subject string with true, so they use the same SubjectUtil
     * mode.
     */
    @Override
    public int getSubjectType() {
        return SubjectUtil.getSubjectType(subject, true);
    }

    @Override
    public String getSubjectName() {
        return SubjectUtil.getSubjectName(subject, true);
    }

    @Override
    public String getImageUrl() {
        return getImg();
    }

    @Override
    public String getStatsDesc() {
        // Forwards to statsDsc, which holds a user name only when stats is "1".
        return getStatsDsc();
    }
}
