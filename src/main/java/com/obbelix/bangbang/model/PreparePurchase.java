/*
 * Carries one public int that callers read directly, with no accessor.
 */
package com.obbelix.bangbang.model;

public class PreparePurchase extends BBObject {

    private static final long serialVersionUID = 7477231523127649616L;

	// 是否是首次围观采购 1-是 0-否
	public int isHint;

}
