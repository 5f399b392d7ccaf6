/*
 * Parsed new-version entry. version is the integer CoverActivity compares with the installed
 * version code, and upgradeType 1 makes that screen offer no later option.
 */
package com.obbelix.tutor.model;

/**
 * 新版本：版本号、名称、更新说明、安装包地址与校验值；upgradeType 为 1 时强制升级。
 */
public class VersionBean {

	private int version;

	private String versionName;

	private String changelog;

	private int upgradeType;

	private String appUrl;

	private String checkSum;

	public int getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getChangelog() {
		return changelog;
	}

	public int getUpgradeType() {
		return upgradeType;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getCheckSum() {
		return checkSum;
	}
}
