/*
 * Maps a network type name to a numeric code. WIFI gives 1, and 2G, 3G and 4G give their digit.
 * Null or any other string, matched case-sensitively, gives 0.
 */
package com.obbelix.rtc;

public class NetworkType {

	public static int toCode(String type) {
		int code = 0;
		if (type != null) { 
			if (type.equals("2G")) {
				code = 2;
			} else if (type.equals("3G")) {
				code = 3;
			} else if (type.equals("4G")) {
				code = 4;
			} else if (type.equals("WIFI")) {
				code = 1;
			}
		}
		return code;
	}

}
