/*
 * Holds the share targets attached to a payment: a PayShareModel with qq, weixin and sms entries,
 * each a CommShareModel.CommShareItem.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 *可分享support
 */
public class SharePayInfo extends BBObject {

    private static final long serialVersionUID = 2355490720366060148L;

    private PayShareModel shareList;

    public PayShareModel getShareList() {
        return shareList;
    }

    /**
     * The nested model is Serializable itself; its getters return the stored items, any of which
     * may be null.
     */
    public static class PayShareModel implements Serializable {

        private static final long serialVersionUID = 6734360480891853425L;
        private CommShareModel.CommShareItem qq;

        private CommShareModel.CommShareItem weixin;

        private CommShareModel.CommShareItem sms;

        public CommShareModel.CommShareItem getQq() {
            return qq;
        }

        public CommShareModel.CommShareItem getWeixin() {
            return weixin;
        }

        public CommShareModel.CommShareItem getSms() {
            return sms;
        }

    }
}
