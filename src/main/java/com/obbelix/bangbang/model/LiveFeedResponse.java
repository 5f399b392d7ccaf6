/*
 * Mirrors one live-answer order: ids, time, status and reason codes, teacher and user image lists,
 * comment info, month and period cards, share targets, coupon and goods info, and several flags.
 * LiveFeedList reads orderId, createTime, status, reason, subject and both image lists from it to
 * build a LiveFeed. The nested static classes group the comment, card, goods and share
 * sub-objects. Only complaint, rated and commentInfo have setters.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;
import java.util.List;

public class LiveFeedResponse implements Serializable {

    private static final long serialVersionUID = -5097991054217187300L;

    private String orderId;

    /**
     * createTime is kept as a String, unlike the long creation times in FeedCollect and
     * FeedCollectResult.
     */
    private String createTime;

    private int status;

    private int reason;

    private CommentInfo commentInfo;

    private List<String> teacherImgList;

    private List<String> userImgList;

    private MonthCard monthCard;

    private PeriodCard periodCard;

    private ShareListBean shareList;

    private int timeExplain;

    private int scoreNum;

    private String liveHistoryUrl;

    private String tid;

    private String subject;

    private boolean isFree;

    private boolean isFirstFree;

    private String question;

    private int section;

    /**
     * liveImageList has no accessor here; LiveFeedList builds LiveImage objects from userImgList
     * instead.
     */
    private List<LiveImage> liveImageList;

    private boolean isComplaint;

    private boolean rated;

    private CardCouponsBean.CardCouponBean ticketInfo;

    private ActivityGoods goodInfo;

    public String getLiveHistoryUrl() {
        return liveHistoryUrl;
    }

    public ShareListBean getShareList() {
        return shareList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public int getReason() {
        return reason;
    }

    public List<String> getUserImgList() {
        return userImgList;
    }

    public List<String> getTeacherImgList() {
        return teacherImgList;
    }

    public String getTid() {
        return tid;
    }

    public boolean isComplaint() {
        return isComplaint;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setComplaint(Boolean complaint) {
        isComplaint = complaint;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getSubject() {
        return subject;
    }


    /**
     * Holds the rating left on an order: a star count, a remark, the chosen reason strings and a
     * choice type, with no accessors here.
     */
    public static class CommentInfo implements Serializable {

        private static final long serialVersionUID = -5035384051342902962L;

        /**
         * Static but not final, so these shared values 0 and 1 can be reassigned at run time.
         */
        public static int TEACHER_PREFERENCE_DEFAULT = 0;
        public static int TEACHER_PREFERENCE_CHECKED = 1;

        private int starNum;

        private String remark;

        private List<String> reasons;

        private int chooseType;
    }

    /**
     * MonthCard and PeriodCard have the same shape, a day count and a used flag, and no accessors.
     */
    public static class MonthCard implements Serializable {

        private static final long serialVersionUID = 3006793690480778320L;
        private int days;

        private boolean used;

    }


    public static class PeriodCard implements Serializable {

        private static final long serialVersionUID = 7085426948062179036L;
        private int days;

        private boolean used;

    }



    /**
     * Describes activity goods: type, goods number, name, a float price, activity name and a URL.
     */
    public static class ActivityGoods implements Serializable {

        private static final long serialVersionUID = -7558667002578632950L;

        private String type;
        private String goodsNo;
        private String name;
        private float price;
        private String activeName;
        private String url;
    }

    /**
     * Groups one ShareListItem per share target, qq, qzone, friendCircle and weixin; any of them
     * may be null.
     */
    public static class ShareListBean implements Serializable {

        private static final long serialVersionUID = 5479666356929607310L;


        private ShareListItem qq;


        private ShareListItem qzone;


        private ShareListItem friendCircle;


        private ShareListItem weixin;

        public ShareListItem getQq() {
            return qq;
        }


        public ShareListItem getQzone() {
            return qzone;
        }


        public ShareListItem getFriendCircle() {
            return friendCircle;
        }


        public ShareListItem getWeixin() {
            return weixin;
        }

    }

    /**
     * Each share target carries a title, content text, an image URL and the URL to share.
     */
    public static class ShareListItem implements Serializable {

        private static final long serialVersionUID = 2281745162934543267L;

        private String title;


        private String content;


        private String imgUrl;


        private String shareUrl;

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
    }

    /**
     * Prints only the order id, labelled fid, matching the feed id it becomes in LiveFeedList.
     */
    @Override
    public String toString() {
        return "fid :" + getOrderId();
    }
}
