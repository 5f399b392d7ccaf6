/*
 * Declares no fields of its own, so only what BBObject defines is read from the reply.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 修改用户资料（年级）的返回。
 */
public class UpdateUserInfoResponse extends BBObject {

	private static final long serialVersionUID = 1L;
}
