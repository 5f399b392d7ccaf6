/*
 * Holds one section's name, id, pass count and total star count.
 */
package com.obbelix.bangbang.model;

public class Section extends BBObject {

	private static final long serialVersionUID = 6243988852688648175L;

	private String name;

	private String sectionId;

	private int passCount;

	private int totalStarNum;

}
