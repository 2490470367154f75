/*
 * Reads the screen width in pixels from the context's current display metrics.
 */
package com.zaltavo.utils;

import android.content.Context;

/**
 * @ClassName: ADDensityUtil
 * @Description: 屏幕尺寸工具
 */
public class ADDensityUtil {

	private Context mContext;

	public ADDensityUtil(Context context) {
		this.mContext = context;
	}

	/** 屏幕宽度(px) **/
	public int getDisplayWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
}
