/*
 * Response model holding a share reward score, a flag for whether sharing is on, and a
 * LiveEndShare with one CommShareItem per share channel. LiveEndShare is a non-static inner class,
 * so each instance keeps a reference to its enclosing LiveParamsBean and can only be created
 * through one.
 */
package com.obbelix.tutor.live.model;

import com.obbelix.bangbang.model.BBObject;
import com.obbelix.bangbang.model.CommShareModel;

import java.io.Serializable;

public class LiveParamsBean extends BBObject {

    private static final long serialVersionUID = 856263584278504413L;
    /**
     * Zero until set.
     */
    private int rewardScoreShare;
    private boolean isShare;
    private LiveEndShare shareList;

    public int getRewardScoreShare() {
        return rewardScoreShare;
    }

    public void setRewardScoreShare(int rewardScoreShare) {
        this.rewardScoreShare = rewardScoreShare;
    }

    public boolean isShare() {
        return isShare;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setIsShare(Boolean isShare) {
        this.isShare = isShare;
    }

    public LiveEndShare getShareList() {
        return shareList;
    }

    public void setShareList(LiveEndShare shareList) {
        this.shareList = shareList;
    }

    public class LiveEndShare implements Serializable {
        private static final long serialVersionUID = -2376449972733674000L;
        /**
         * Each channel field is package-private and stays null until its setter is called.
         */
        CommShareModel.CommShareItem qq;
        CommShareModel.CommShareItem weixin;
        CommShareModel.CommShareItem sms;
        CommShareModel.CommShareItem qzone;
        CommShareModel.CommShareItem friendCircle;

        public CommShareModel.CommShareItem getQq() {
            return qq;
        }

        public void setQq(CommShareModel.CommShareItem qq) {
            this.qq = qq;
        }

        public CommShareModel.CommShareItem getWeixin() {
            return weixin;
        }

        public void setWeixin(CommShareModel.CommShareItem weixin) {
            this.weixin = weixin;
        }

        public CommShareModel.CommShareItem getSms() {
            return sms;
        }

        public void setSms(CommShareModel.CommShareItem sms) {
            this.sms = sms;
        }

        public CommShareModel.CommShareItem getQzone() {
            return qzone;
        }

        public void setQzone(CommShareModel.CommShareItem qzone) {
            this.qzone = qzone;
        }

        public CommShareModel.CommShareItem getFriendCircle() {
            return friendCircle;
        }

        public void setFriendCircle(CommShareModel.CommShareItem friendCircle) {
            this.friendCircle = friendCircle;
        }
    }

}
