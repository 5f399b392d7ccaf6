/*
 * BBObject wrapping a list of PurchaseRecordListItemBean entries; the list is null until setList
 * is called.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

import java.util.List;

public class PurchaseRecordListBean extends BBObject {
	private static final long serialVersionUID = -1893809991318602993L;
	private List<PurchaseRecordListItemBean> list;

	public List<PurchaseRecordListItemBean> getList() {
		return list;
	}

	public void setList(List<PurchaseRecordListItemBean> list) {
		this.list = list;
	}

	
}
