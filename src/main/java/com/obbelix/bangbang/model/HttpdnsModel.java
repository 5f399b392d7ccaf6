/*
 * Holds a host, a ttl, an array of IP strings and a code; only the IP array has a getter.
 */
package com.obbelix.bangbang.model;

public class HttpdnsModel extends BBObject {

	private static final long serialVersionUID = -5305334294464426332L;

	private String host;

	private int ttl;

	private String[] ips;

	private int code;

	public String[] getIps() {
		return ips;
	}
}
