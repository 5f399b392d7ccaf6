/*
 * Response whose data holds the invite page address, or null when the reply has none.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 邀请页地址（500004）的返回。
 */
public class ShareUrlBean extends BBObject {

	private static final long serialVersionUID = 1L;

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
