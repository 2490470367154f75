// Stand-in for JPushInterface of the JPush client SDK (push service). No push server is reached and no
// message ever arrives; the service keeps what the app tells it (alias, notification styles) where a
// test can read it, and confirms the alias with code 0 as the SDK does once it is stored.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
	public static boolean initialized;
	/** 当前推送别名（"" 为已清除） */
	public static String alias;
	public static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void setPushNotificationBuilder(int id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		if (callback != null)
			callback.gotResult(0, newAlias, null);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
