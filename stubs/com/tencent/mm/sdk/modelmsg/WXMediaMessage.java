// Stand-in for WXMediaMessage of the WeChat SDK: content of a share.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public WXWebpageObject mediaObject;
	public Bitmap thumb;

	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
