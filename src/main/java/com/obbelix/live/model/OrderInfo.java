/*
 * Holds the client-side state of one call order: billing type, call source, either a picture (fid
 * and image URL) or a question id, a first-order flag, and balances. After setLiveStartTime is
 * called, formatElapsedTime and getRemainingBalance measure from that start time against the
 * server clock from TimeUtils. Before it is set they measure from 0. buildBalanceTip turns a
 * seconds countdown into a disconnect warning chosen by the billing type.
 */
package com.obbelix.live.model;

import com.obbelix.util.TimeUtils;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 2079291126090710621L;

    public static final int BALANCE_LIMIT_TIME = 120; // 2分钟

    private int balanceType; // 计费类型

    private int src; // 此次呼叫的来源
    private String fid;
    private String imgUrl;

    private String aid; // 指导问题ID


    private boolean firstOrder; //是否是第一单

    private int balance; // 余额

    private int availableBalance; // 可用余额

    private long liveStartTime;

    /**
     * Picture-based order: sets fid and image URL, and leaves aid null.
     */
    public OrderInfo(int src, String fid, String imgUrl, boolean firstOrder, int balance, int availableBalance, int balanceType) {
        this.src = src;
        this.fid = fid;
        this.imgUrl = imgUrl;
        this.aid = null;
        this.firstOrder = firstOrder;
        this.balance = balance;
        this.availableBalance = availableBalance;
        this.balanceType = balanceType;
    }

    /**
     * Question-based order: sets aid and leaves fid and image URL null, so only one of the two
     * sources is set.
     */
    public OrderInfo(int src, String aid, boolean firstOrder, int balance, int availableBalance, int balanceType) {
        this.src = src;
        this.fid = null;
        this.imgUrl = null;
        this.aid = aid;
        this.firstOrder = firstOrder;
        this.balance = balance;
        this.availableBalance = availableBalance;
        this.balanceType = balanceType;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String formatElapsedTime() {
        // Whole seconds since the start, truncated by integer division. For example, 125300 ms
        // gives 125, which splits into m = 2 and s = 5.
        long v = (TimeUtils.getServerTime() - liveStartTime) / 1000;
        long m = v / 60;
        long s = v % 60;

        StringBuffer buffer = new StringBuffer();
        // Each part below 10 gets a leading zero, so 2 and 5 print as 02:05. Minutes are not
        // capped at 59, so 75 minutes prints as 75:xx.
        buffer.append(m < 10 ? "0" + m : m).append(":").append(s < 10 ? "0" + s : s);

        return buffer.toString();
    }

    /**
     * 获取还剩多少秒
     */
    public long getRemainingBalance() {
        // Treats availableBalance as seconds. For example, 300 available minus 125 elapsed gives
        // 175. The result goes negative once elapsed time passes the available amount.
        return availableBalance - (TimeUtils.getServerTime() - liveStartTime) / 1000;
    }

    /**
     * Types 2 and 3 give the time-limited-card and insufficient-lesson-time warnings. Any type
     * other than 1 to 3 falls to a rest-your-eyes notice. The given time is inserted as is, with
     * no formatting.
     */
    public String buildBalanceTip(long time) {
        String content = "";
            switch (balanceType){
                case 1: //包月
                    content = new StringBuffer()
                            .append("你的包月即将到期，答疑将在")
                            .append(time)
                            .append("秒后断开")
                            .toString();
                    break;
                case 2:
                    content = new StringBuffer()
                            .append("你的限时卡即将到期，答疑将在")
                            .append(time)
                            .append("秒后断开")
                            .toString();
                    break;
                case 3:
                    content = new StringBuffer().append("课时不足啦，答疑将在")
                            .append(time).append("秒后断开").toString();
                    break;
                default:
                    content = new StringBuffer().append("让眼睛休息会，答疑将在")
                            .append(time).append("秒后自动断开").toString();

            }
        return content;
    }

    public int getSrc() {
        return src;
    }

    public String getFid() {
        return fid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAid() {
        return aid;
    }

    public boolean isFirstOrder() {
        return firstOrder;
    }

    public int getBalanceType() {
        return balanceType;
    }
}
