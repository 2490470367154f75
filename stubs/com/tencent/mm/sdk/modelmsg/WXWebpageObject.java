// Stand-in for WXWebpageObject of the WeChat SDK: a shared link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
