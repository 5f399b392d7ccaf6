/*
 * Response with the waiting texts as a list and an image entry holding default and cancel
 * addresses.
 */
package com.obbelix.tutor.model;

import com.google.gson.annotations.SerializedName;
import com.obbelix.bangbang.model.BBObject;

import java.util.List;

/**
 * 等待老师时的随机文字和图标（500012）的返回。
 */
public class LiveLoadingConfigBean extends BBObject {

	private static final long serialVersionUID = 1L;

	private List<String> text;

	private ImgEntity img;

	public List<String> getText() {
		return text;
	}

	public ImgEntity getImg() {
		return img;
	}

	public static class ImgEntity {
		/**
		 * default is a Java keyword, so the JSON key is mapped onto defaultX.
		 */
		@SerializedName("default")
		private String defaultX;

		private String cancel;

		public String getDefaultX() {
			return defaultX;
		}

		public String getCancel() {
			return cancel;
		}
	}
}
