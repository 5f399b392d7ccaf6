/*
 * Response whose data adds a password to the fields inherited from RegisterDataEntity.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 注册、登录、修改资料的返回：账号、用户信息、学校。
 */
public class RegistResponse extends BBObject {

	private static final long serialVersionUID = 1L;

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity extends RegisterDataEntity {

		/**
		 * 注册时服务器给出的密码（已按客户端方式加密）。
		 */
		private String password;

		public String getPassword() {
			return password;
		}
	}
}
