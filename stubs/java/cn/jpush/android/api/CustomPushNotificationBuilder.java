/*
 * Stand-in for JPush's CustomPushNotificationBuilder (push SDK not served by any registry): the
 * layout and icons a push notification would use, kept as the app sets them.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public int statusBarDrawable;
	public int layoutIconDrawable;
	public String developerArg0;

	private int layoutId;
	private int iconViewId;
	private int titleViewId;
	private int textViewId;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId,
			int titleViewId, int textViewId) {
		this.layoutId = layoutId;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
