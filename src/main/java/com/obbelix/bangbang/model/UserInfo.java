/*
 * Holds a user's basic profile: phone, avatar, nickname, personal school, grade, class, a feed
 * flag, an avatar update value, and a uid that starts as an empty string rather than null.
 */
package com.obbelix.bangbang.model;

public class UserInfo extends BBObject {

	private static final long serialVersionUID = -6672164302446516918L;

	private String phoneNo;

	/**
	 * 用户头像
	 */
	private String avatar;

	/**
	 * 用户昵称
	 */
	private String nickName;

	/**
	 * 个人学校，不等于登录学校
	 */
	private String schoolId, schoolName;

	/**
	 * 年级
	 */
	private String grade;

	/**
	 * 班级
	 */
	private String className;

	/**
	 * 是否有帮帮
	 */
	private int hasFeed;

	private String avatarUpdate;

    /**
     * uid 用户ID
     */
	private String uid = "";

}
