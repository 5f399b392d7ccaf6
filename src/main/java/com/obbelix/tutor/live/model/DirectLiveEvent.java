/*
 * Mutable event holding an aid string, a subject ID and an int source. The constructor sets all
 * three fields, and each one also has a getter and a setter.
 */
package com.obbelix.tutor.live.model;

/**
 * 直播事件
 */

public class DirectLiveEvent {
    /**
     * A plain int; no source codes are defined in this class.
     */
    private int source;
    private String aid;
    private String subjectId;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public DirectLiveEvent(String aid, String subjectId, int source) {
        this.aid = aid;
        this.subjectId = subjectId;
        this.source = source;
    }
}
