/*
 * Response whose data holds a single result flag, which reads as false when missing.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 发送或校验短信验证码的返回。
 */
public class SendRegisterVerifyCodeResponse extends BBObject {

	private static final long serialVersionUID = 1L;

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private boolean result;

		public boolean isResult() {
			return result;
		}
	}
}
