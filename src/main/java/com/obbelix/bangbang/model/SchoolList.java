/*
 * Wraps the list of School records under the field name school.
 */
package com.obbelix.bangbang.model;

import java.util.List;

/**
 * 学校列表
 */
public class SchoolList extends BBObject {

	private static final long serialVersionUID = -5747834310562087911L;

	private List<School> school;
}
