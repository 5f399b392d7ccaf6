/*
 * Response model made of seven int fields: score, sec, ticket, free-day and p-card counts, plus an
 * overflow value and a p-card status. Each field has a plain getter and setter and is zero until
 * set.
 */
package com.obbelix.tutor.live.model;

import com.obbelix.bangbang.model.BBObject;

public class ScoreAndSecBean extends BBObject {

    private static final long serialVersionUID = -3752132125900113210L;
    private int scoreNum;
    private int secNum;
    private int ticketNum;
    private int freeDays;
    /**
     * Stored as an int rather than a boolean; this class gives its values no meaning.
     */
    private int isOverflow;
    private int pCardDays;
    private int pCardStatus;

    /**
     * Accessor names keep the field's lowercase p, as in getpCardStatus and setpCardDays, so
     * callers must use that exact spelling.
     */
    public int getpCardStatus() {
        return pCardStatus;
    }

    public void setpCardStatus(int pCardStatus) {
        this.pCardStatus = pCardStatus;
    }

    public int getpCardDays() {
        return pCardDays;
    }

    public void setpCardDays(int pCardDays) {
        this.pCardDays = pCardDays;
    }

    public int getIsOverflow() {
        return isOverflow;
    }

    public void setIsOverflow(int isOverflow) {
        this.isOverflow = isOverflow;
    }

    public int getFreeDays() {
        return freeDays;
    }

    public void setFreeDays(int freeDays) {
        this.freeDays = freeDays;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(int scoreNum) {
        this.scoreNum = scoreNum;
    }

    public int getSecNum() {
        return secNum;
    }

    public void setSecNum(int secNum) {
        this.secNum = secNum;
    }

}
