// Stand-in for the WeChat SDK's WXWebpageObject (the SDK can't be had): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
