/*
 * Builds image addresses: blank and absolute http or https addresses pass through unchanged, any
 * other is prefixed with UploadHelper.getCachedDeviceId().
 */
package com.obbelix.bangbang.common;

import com.obbelix.bangbang.upload2.UploadHelper;
import com.obbelix.util.StringUtils;

/**
 * 图片地址：相对地址补全为服务器地址，远程图片按尺寸请求。
 */
public class ImageUrlHelper {

	public static String getImageUrl(String url) {
		if (StringUtils.isBlank(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return UploadHelper.getCachedDeviceId() + url;
	}

	/**
	 * The url must be non-null; "a.jpg" with 100 by 80 gives "a.jpg?w=100&h=80", while "a?x=1"
	 * gives "a?x=1&w=100&h=80".
	 */
	public static String getResizedUrl(String url, int width, int height) {
		return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
	}
}
