/*
 * Response whose data holds the action string that decides between password entry and registration
 * by code.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 手机号是否已注册：action 为 "1" 时输入密码，为 "2" 时发验证码注册。
 */
public class VerifyPhoneIsRegistResponse extends BBObject {

	private static final long serialVersionUID = 1L;

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String action;

		public String getAction() {
			return action;
		}
	}
}
