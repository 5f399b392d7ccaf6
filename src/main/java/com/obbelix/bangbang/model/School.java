/*
 * Holds one school record with the fields of the sample response: id, name, type, initials,
 * district, city and province, all as strings.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

public class School implements Serializable {

	private static final long serialVersionUID = 7317972045924347718L;

	/**
	 * 响应数据字段 {"schoolId":"21","schoolName":"静安区青云中学","type":"DISTRICT"
	 * ,"firstLetters":"JA","dist":"","city":"","province":"上海"}
	 */

	/**
	 * 学校Id
	 */
	private String schoolId;

	/**
	 * 学校名字
	 */
	private String schoolName;

	/**
	 * 学校类型
	 */
	private String type;

	/**
	 * 分词结果 显示关键字 查询关键字
	 */
	private String firstLetters;

	/**
	 * 地区
	 */
	private String dist;

	/**
	 * 城市
	 */
	private String city;

	/**
	 * 省份
	 */
	private String province;

	/**
	 * Returns only the school name, so printing or concatenating a School shows just its name, or
	 * null if none was set.
	 */
	@Override
	public String toString() {
		return schoolName;
	}

}
