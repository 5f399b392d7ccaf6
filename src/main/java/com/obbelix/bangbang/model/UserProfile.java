/*
 * Extends UserInfo with birth date, sex, several counters, balance and qq. toString renders the
 * object as JSON through JsonHelper and falls back to the superclass string on error. clone
 * delegates to copyProfile.
 */
package com.obbelix.bangbang.model;

import com.obbelix.bangbang.image.JsonHelper;

public class UserProfile extends UserInfo implements Cloneable {
	private static final long serialVersionUID = 1705295394370139992L;

	private static final String TAG = UserProfile.class.getSimpleName();

	/**
	 * 默认出生日期
	 */
	public static final long DEFAULT_BIRTHDATA = 946656000;

	/**
	 * 生日
	 */
	private String birthDate;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * secNum
	 */
	private int secNum;

	/**
	 * scoreNum
	 */
	private int scoreNum;

	/**
	 * balance
	 */
	private int balance;
	/**
	 * qq
	 */
	private String qq;


	@Override
	public String toString() {
		try {
			return JsonHelper.getInstance().toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
			return super.toString();
		}
	}

	public UserProfile copyProfile() {
		UserProfile user = null;
		try {
			// The copy shares each field reference with the original; on
			// CloneNotSupportedException the trace is printed and null is returned, so clone can
			// yield null instead of throwing.
			user = (UserProfile) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return user;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyProfile();
	}
}
