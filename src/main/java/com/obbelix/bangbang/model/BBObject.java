/*
 * Base of server replies: a status code and a message. isSuccess is true only for status code 0.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * 网络请求返回对象的基类：状态码与提示信息。
 */
public class BBObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 状态码：0 成功，20 或 2 自动退出。
	 */
	private int statusCode;

	private String msg;

	public int getStatusCode() {
		return statusCode;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return statusCode == 0;
	}
}
