package com.obbelix.bangbang.model;

import com.obbelix.res.ResourceIds;

/**
 * id is not the ordinal: UNSPECIFIED has id 10 but ordinal 2.
 */
public enum Gender {

	FEMALE(0, ResourceIds.ErrorStrings.female),

	MALE(1, ResourceIds.ErrorStrings.male),

	UNSPECIFIED(10, ResourceIds.ErrorStrings.unspecified);

	private int id;

	private int res_id;

	private Gender(int id, int res_id) {
		this.id = id;
		this.res_id = res_id;
	}
}
