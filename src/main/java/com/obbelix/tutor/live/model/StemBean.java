/*
 * Holder filled from the JSON response; it has no setters, and both fields stay null when the
 * response omits them.
 */
package com.obbelix.tutor.live.model;

import com.obbelix.bangbang.model.BBObject;

/**
 * 文字题（live/getStem）的返回：题目的 HTML 和它的图片域名。
 */
public class StemBean extends BBObject {

	private static final long serialVersionUID = 1L;

	private String question;

	private String domain;

	public String getQuestion() {
		return question;
	}

	public String getDomain() {
		return domain;
	}
}
