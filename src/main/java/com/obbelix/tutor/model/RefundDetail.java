/*
 * Refund summary holding counts and two RefundItem lists, plus helpers that parse refundablePrice.
 */
package com.obbelix.tutor.model;

import android.text.TextUtils;

import com.obbelix.bangbang.model.BBObject;

import java.util.List;
import java.util.Locale;

public class RefundDetail extends BBObject {

	private static final long serialVersionUID = -4022893085240991097L;
	public String refundablePrice; // 可退款价格
	public String refundableTotalNum; // 可退款订单总数
	public String unrefundTotalNum; // 不可退款订单总数
	public List<RefundItem> refundableList; // 可退款列表
	public List<RefundItem> unrefundList; // 不可退款列表

	/**
	 * Parses the price as a double; null, empty or unparsable text counts as 0, so the result is
	 * true only for a positive amount.
	 */
	public boolean hasRefound() {
		double price = 0f;
		if (!TextUtils.isEmpty(refundablePrice)) {
			try {
				price = Double.parseDouble(refundablePrice);
			} catch (NumberFormatException e) {
			}
		}
		return price > 0;
	}

	/**
	 * Treats refundablePrice as a whole number of hundredths: 1234 yields 12.34, text that
	 * Integer.parseInt rejects gives 0.00, and the default locale picks the decimal separator.
	 */
	public String refundMoney() {
		int originPrice = 0;
		if (!TextUtils.isEmpty(refundablePrice)) {
			try {
				originPrice = Integer.parseInt(refundablePrice);
			} catch (NumberFormatException e) {
			}
		}

		double refundPrice = originPrice * 1.0 / 100;
		return String.format(Locale.getDefault(), "%.2f", refundPrice);
	}
}
