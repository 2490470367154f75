// Stand-in for BaiduMapNavigation of the Baidu map SDK (navigation service). Navigation is handed to the
// Baidu Map app, which is not here, so the call always answers as the SDK does without that app.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption option, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
	}
}
