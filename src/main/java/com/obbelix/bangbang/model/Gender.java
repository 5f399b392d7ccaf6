/*
 * Lists three genders, each pairing a numeric id with a string resource for its label; UNSPECIFIED
 * uses id 10, not 2.
 */
package com.obbelix.bangbang.model;

import com.obbelix.tutor.R;

public enum Gender {

	FEMALE(0, R.string.female),

	MALE(1, R.string.male),

	UNSPECIFIED(10, R.string.unspecified);

	private int id;

	private int res_id;

	private Gender(int id, int res_id) {
		this.id = id;
		this.res_id = res_id;
	}
}
