/*
 * BBObject carrying a string-to-string map in kvList; it stays null until setKvList is called, so
 * readers must handle null.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

import java.util.Map;

public class ConfigParamList extends BBObject{

	private static final long serialVersionUID = -6442180885360926875L;

	private Map<String, String> kvList;

	
	public Map<String, String> getKvList() {
		return kvList;
	}

	public void setKvList(Map<String, String> kvList) {
		this.kvList = kvList;
	}


}
