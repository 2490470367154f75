/*
 * Logging wrappers that write under ADConfig.TAG only while ADConfig.isDebug is true;
 * String.valueOf logs a null message as "null".
 */
package com.zaltavo.utils;

import android.util.Log;

import com.zaltavo.config.ADConfig;

/**
 * @ClassName: ADDebugger
 * @Description: 日志输出,只在 ADConfig.isDebug 为 true 时输出
 */
public class ADDebugger {

	public static void LogDeb(String msg) {
		if (ADConfig.isDebug)
			Log.d(ADConfig.TAG, String.valueOf(msg));
	}

	public static void LogInfo(String msg) {
		if (ADConfig.isDebug)
			Log.i(ADConfig.TAG, String.valueOf(msg));
	}

	public static void LogWar(String msg) {
		if (ADConfig.isDebug)
			Log.w(ADConfig.TAG, String.valueOf(msg));
	}
}
