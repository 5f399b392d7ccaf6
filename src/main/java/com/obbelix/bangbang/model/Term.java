/*
 * Holds one term: name, numeric id, teaching material id, a source mapping id and its list of
 * Section entries.
 */
package com.obbelix.bangbang.model;

import java.util.List;

public class Term extends BBObject {

	private static final long serialVersionUID = 3573466872651447634L;

	private String name;

	private int termId;

	private String teachMaterialId;

	/**
	 * 来源id 1 --- 老数据（年级获取）由学习指导所带 ; 2 --- 新数据
	 */
	private int mappingId;

	private List<Section> sectionList;

}
