/*
 * Serializable school with an id and a name from the response, plus a first letter that has a
 * setter and so can be filled in after parsing.
 */
package com.obbelix.tutor.model;

import java.io.Serializable;

/**
 * 一所学校：id、名称，以及列表按拼音排序用的首字母。
 */
public class SchoolBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String firstLetter;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}
