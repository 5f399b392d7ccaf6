/*
 * Refund reply whose refundText starts as an empty string rather than null.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

public class RefundResult extends BBObject {

	private static final long serialVersionUID = -791039442710920791L;
	public String refundText = "";
}
