/*
 * Server reply that extends BBObject with two lists of image server addresses, fast and slow, and
 * an OCR time limit, all read-only here.
 */
package com.obbelix.bangbang.model;

import java.util.List;

/**
 * 图片服务器列表：识别时限内优先选快速服务器。
 */
public class ImageServerList extends BBObject {

	private static final long serialVersionUID = 1L;

	private int ocrTimeLimit;

	private List<String> fastServers;

	private List<String> slowServers;

	public int getOcrTimeLimit() {
		return ocrTimeLimit;
	}

	public List<String> getFastServers() {
		return fastServers;
	}

	public List<String> getSlowServers() {
		return slowServers;
	}
}
