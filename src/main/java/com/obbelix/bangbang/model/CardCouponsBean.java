/*
 * Response model holding a list of coupons. Each nested CardCouponBean is read through getters
 * only, and its type is compared against TYPE_SCORE or TYPE_FREE. Ids and codes are ints, and the
 * effect and creation times are longs.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: CardCouponsBean
 * @Description: 卡券列表
 */
public class CardCouponsBean extends BBObject {


    private static final long serialVersionUID = -8884022460069245396L;

    private List<CardCouponBean> list;

    /**
     * Returns the list field itself, which stays null until it is populated.
     */
    public List<CardCouponBean> getList() {
        return list;
    }

    /**
     * Static nested, so it can exist without an enclosing CardCouponsBean; it implements
     * Serializable directly instead of extending BBObject.
     */
    public static class CardCouponBean implements Serializable {

        private static final long serialVersionUID = 568932707496498695L;
        /**
         * type: 1为积分, 2为免费题目
         */
        public static final int TYPE_SCORE = 1;
        public static final int TYPE_FREE = 2;

        private int id;

        private int uid;

        private int type;

        private int status;

        //1分角单位
        private int amount;

        private long effectBeginTime;

        private long effectEndTime;

        private long createTime;

        private long lastUpdateTime;

        //该卡券单次使用最大可用级别
        private int maxUsableSecNum;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getAmount() {
            return amount;
        }

        public long getEffectBeginTime() {
            return effectBeginTime;
        }

        public long getEffectEndTime() {
            return effectEndTime;
        }

        public int getMaxUsableSecNum() {
            return maxUsableSecNum;
        }
    }
}
