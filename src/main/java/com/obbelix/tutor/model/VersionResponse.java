/*
 * Response whose data wraps the version entry; data may be null when the reply has none.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 版本检查的返回。
 */
public class VersionResponse extends BBObject {

	private static final long serialVersionUID = 1L;

	private VersionData data;

	public VersionData getData() {
		return data;
	}
}
