/*
 * Server push message with text, a status code, an orderAutoCancel value and optional reward popup
 * details sent while waiting. It overrides getStatusCode and getMsg from BBObject so both return
 * this class's own fields. The reward details sit in a nested RewardInfo whose popup texts are
 * read through getters.
 */
package com.obbelix.live.model;

import com.obbelix.bangbang.model.BBObject;

import java.io.Serializable;

public class ServerPushMessageModel extends BBObject{

	private static final long serialVersionUID = 1195019202023872449L;

	String msg;

	int orderAutoCancel;
	
	int statusCode;


	RewardInfo rewardForWait;

    /**
     * Non-static inner class, so each instance is bound to an enclosing ServerPushMessageModel.
     * Besides the popup time, title, content and button text, it holds score, available and
     * ticketExpire values.
     */
    public class RewardInfo implements Serializable {
        //奖励的时间
        int popupTime;
        //小标题
        String popupTitle;
        //内容
        String popupContent;
        //按钮
        String popupButton;


        int score;
        int available;
        int ticketExpire;

        private static final long serialVersionUID = 6436730388448977460L;

        /**
         * @return the popupTime
         */
        public int getPopupTime() {
            return popupTime;
        }

        /**
         * @return the popupTitle
         */
        public String getPopupTitle() {
            return popupTitle;
        }

        /**
         * @return the popupContent
         */
        public String getPopupContent() {
            return popupContent;
        }

        /**
         * @return the popupButton
         */
        public String getPopupButton() {
            return popupButton;
        }
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getMsg() {
		// Returns this class's own msg field in place of the BBObject version.
		return msg;
	}


    /**
     * @return the orderAutoCancel
     */
    public int getOrderAutoCancel() {
        return orderAutoCancel;
    }

    /**
     * @return the rewardForWait
     */
    public RewardInfo getRewardForWait() {
        // Stays null unless the rewardForWait field was filled.
        return rewardForWait;
    }


}
