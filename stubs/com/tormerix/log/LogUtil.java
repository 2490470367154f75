// Stand-in for LogUtil of the TormeRix terminal SDK: android.util.Log with the caller's class name as tag.
package com.tormerix.log;

import android.util.Log;

public class LogUtil {
	public static void i(Class<?> c, String msg) {
		Log.i(c.getSimpleName(), String.valueOf(msg));
	}

	public static void e(Class<?> c, String msg) {
		Log.e(c.getSimpleName(), String.valueOf(msg));
	}

	public static void e(Class<?> c, Exception e) {
		Log.e(c.getSimpleName(), String.valueOf(e.getMessage()), e);
	}
}
