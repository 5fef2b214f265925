/*
 * Stand-in for JPush's TagAliasCallback (push SDK not served by any registry): told the outcome of
 * JPushInterface.setAliasAndTags; code 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
