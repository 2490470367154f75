// Stand-in for TagAliasCallback of the JPush client SDK: result of setting the push alias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
