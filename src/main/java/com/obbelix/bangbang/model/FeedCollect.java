/*
 * Holds one collected question-and-answer entry: the question and answer text, author avatar and
 * nickname, images, comment, collection id and index, subject, type, star level, and the
 * collection it belongs to. The class declares only private fields and no methods of its own.
 */
package com.obbelix.bangbang.model;

import com.obbelix.meta.TypeOptions;

import java.io.Serializable;

@TypeOptions(names = { "question", "answer" }, enabledFlags = { true, true })
public class FeedCollect extends BBObject implements Serializable {

	private static final long serialVersionUID = 7822880470580075243L;

	private String fid;

	private String aid;

	private String question;

	private String answer;

	private boolean livable;

	private long createTime;

	private String domain;

	private String img;

	private String commentImg;

	private String commentText;

	private String avatar;

	private String nickName;

	// 收藏id
	private String favId;

	// 收藏索引
	private String idx;

	private String subject;

	private int type;

	// sid 作业号
	private String sid;

	// 问题难度
	private int star;
	// 隶属于相应的收藏
	private String ClzcLiterId;
	private String ClzcLiterTitle;
}
