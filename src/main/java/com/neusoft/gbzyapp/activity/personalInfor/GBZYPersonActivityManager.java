package com.neusoft.gbzyapp.activity.personalInfor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的个人信息界面（GBZYPersonBaseActivity），用于一次关闭它们。界面在 onCreate 时加入，在 onDestroy 时移除。
 */
public class GBZYPersonActivityManager {

	private static GBZYPersonActivityManager instance;

	private List<Activity> activityStack = new ArrayList<Activity>();

	private GBZYPersonActivityManager() {
	}

	public static synchronized GBZYPersonActivityManager getPersonManager() {
		if (instance == null) {
			instance = new GBZYPersonActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 移除并关闭（未关闭时）这个界面
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有记录的界面
	 */
	public void popAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			popActivity(activity);
		}
	}
}
