/*
 * Response data holding the list of schools; the list is null when the response has none.
 */
package com.obbelix.tutor.model;

import java.util.List;

/**
 * 学校列表与搜索的返回数据。
 */
public class SchoolDataEntity {

	private List<SchoolBean> schools;

	public List<SchoolBean> getSchools() {
		return schools;
	}
}
