/*
 * Stand-in for JPush (cn.jpush.android.api), which no registry serves: the answer to setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
