/*
 * Serializable refund row whose string fields are parsed into numbers on demand by its getters.
 */
package com.obbelix.tutor.model;

import android.text.TextUtils;

import java.io.Serializable;

public class RefundItem implements Serializable {

	private static final long serialVersionUID = -4594406808970181579L;
	public String grouptitle; // 组名
	public boolean isgroup;
	public boolean isfirstGroup;
	public boolean canRefund;
	public String payType; // 支付类型
	public String secNum;
	public String createTime;
	public String status;
	public String msg;
	public int statusCode;

	/**
	 * Each getter returns 0 for null, empty or unparsable text, so 0 cannot be told apart from a
	 * missing value; for example secNum 12 gives 12, while abc gives 0.
	 */
	public long getCreateTime() {
		long value = 0;
		if (!TextUtils.isEmpty(createTime)) {
			try {
				value = Long.parseLong(createTime);
			} catch (NumberFormatException e) {

			}
		}
		return value;
	}

	public int getSecNum() {
		int value = 0;
		if (!TextUtils.isEmpty(secNum)) {
			try {
				value = Integer.parseInt(secNum);
			} catch (NumberFormatException e) {

			}
		}
		return value;
	}

	public int getPayType() {
		int value = 0;
		if (!TextUtils.isEmpty(payType)) {
			try {
				value = Integer.parseInt(payType);
			} catch (NumberFormatException e) {

			}
		}
		return value;
	}
}
