// Stand-in for SDKInitializer of the Baidu map SDK: nothing to load here, it only notes the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
