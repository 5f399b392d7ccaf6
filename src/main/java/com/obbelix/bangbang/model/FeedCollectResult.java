/*
 * Carries the result of collecting an item: collection id, creation time, aid and an int index,
 * where FeedCollect keeps its idx as a String.
 */
package com.obbelix.bangbang.model;

public class FeedCollectResult extends BBObject {

	private static final long serialVersionUID = 459068060697263428L;

	// 收藏id
	private String favId;

	// 创建时间
	private long createTime;

	private String aid;

	// 收藏索引
	private int index;
}
