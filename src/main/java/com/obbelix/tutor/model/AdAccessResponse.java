/*
 * Response whose data tells whether to show the ad and gives the page address; a missing enable
 * field reads as false.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 广告加载检查的返回：是否展示，以及广告页地址。
 */
public class AdAccessResponse extends BBObject {

	private static final long serialVersionUID = 1L;

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private boolean enable;
		private String url;

		public boolean isEnable() {
			return enable;
		}

		public String getUrl() {
			return url;
		}
	}
}
