/*
 * Wrapper around the version entry; CoverActivity treats a null version as nothing to update.
 */
package com.obbelix.tutor.model;

/**
 * 版本检查返回的数据：最新版本，没有新版本时为空。
 */
public class VersionData {

	private VersionBean version;

	public VersionBean getVersion() {
		return version;
	}
}
