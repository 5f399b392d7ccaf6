/*
 * Response carrying the uploaded image's address; imgUrl stays null when the response has none.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 答疑中上传图片（1000093、3000013、画板页）的返回：图片地址。
 */
public class LiveImgUploadResult extends BBObject {

	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
