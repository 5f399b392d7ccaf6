/*
 * Carries live-session settings: open and next-order switches, first-order and first-free flags,
 * score and balance figures, ban and hint flags, URLs, and a nested LiveControlConfig with its
 * host list. Most fields have read-only getters, though isFirstFree has none. toString renders the
 * whole object as JSON through JsonHelper.
 */
package com.obbelix.bangbang.model;

import com.obbelix.bangbang.image.JsonHelper;

public class LiveConfigBean extends BBObject {

	private static final long serialVersionUID = 1986839981430885678L;

	private boolean isOpen;

	private boolean isOpenNextOrder;

    private boolean isFirstOrder;

	private int score;

	private int availableBalance;

	private int balance;

	private boolean isBanned;

	private boolean isHint;

	private String firstOrderUrl;

    private boolean isFirstFree;

	private int balanceType;

	private LiveControlConfig liveControlConfig;

	private String ratingUrl;

	private int liveCancelFeedBack;

	public boolean isFirstOrder() {
		return isFirstOrder;
	}

	public boolean isOpenNextOrder() {
		return isOpenNextOrder;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public int getBalance() {
		return balance;
	}

	public int getScore() {
		return score;
	}

	public int getAvailableBalance() {
		return availableBalance;
	}

	public boolean isBanned() {
		return isBanned;
	}

	public boolean isHint() {
		return isHint;
	}

	public int getBalanceType() {
		return balanceType;
	}

	public String getFirstOrderUrl() {
		return firstOrderUrl;
	}

	public LiveControlConfig getLiveControlConfig() {
		return liveControlConfig;
	}

	public String getRatingUrl() {
		return ratingUrl;
	}

	public int getLiveCancelFeedBack() {
		return liveCancelFeedBack;
	}

	@Override
	public String toString() {
		// If JSON conversion throws, the stack trace is printed and toString returns null, so
		// callers must allow a null result.
		try {
			return JsonHelper.getInstance().toJson(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
