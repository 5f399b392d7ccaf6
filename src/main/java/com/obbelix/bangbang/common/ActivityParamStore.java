/*
 * Hands values to a page before it starts, keeping one map of named values per page class in a
 * static table.
 */
package com.obbelix.bangbang.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面参数：在启动某个页面之前写入，由该页面读取，按页面类分开存放。
 */
public class ActivityParamStore {

	private static final Map<Class<?>, Map<String, Object>> params = new HashMap<Class<?>, Map<String, Object>>();

	/**
	 * Creates the class's map on first request and returns that live map, not a copy, so what a
	 * caller puts in before starting the page is what the page reads; the lock covers only the
	 * lookup, not later use of the map.
	 */
	public static synchronized Map<String, Object> getParams(Class<?> activityClass) {
		Map<String, Object> map = params.get(activityClass);
		if (map == null) {
			map = new HashMap<String, Object>();
			params.put(activityClass, map);
		}
		return map;
	}
}
