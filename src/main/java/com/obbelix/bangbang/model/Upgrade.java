/*
 * Describes an app update: download URL, changelog, type and version numbers, version name,
 * checksum, and forced and need_upgrade flags.
 */
package com.obbelix.bangbang.model;

public class Upgrade extends BBObject {

	private static final long serialVersionUID = -5825931508304725702L;

	private String appUrl;

	private String changelog;

	private int upgradeType, version;

	private String versionName;

	private String checkSum;

	private boolean forced, need_upgrade = false;

}
