// Stand-in for BaiduMapAppNotSupportNaviException of the Baidu map SDK: the Baidu Map app is missing or too old.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String msg) {
		super(msg);
	}
}
