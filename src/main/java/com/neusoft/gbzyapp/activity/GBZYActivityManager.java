package com.neusoft.gbzyapp.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，用于一次关闭多个界面。界面在 onCreate 时加入，在 onDestroy 时移除。
 */
public class GBZYActivityManager {

	private static GBZYActivityManager instance;

	private List<Activity> activityStack = new ArrayList<Activity>();

	protected GBZYActivityManager() {
	}

	public static synchronized GBZYActivityManager getActivityManager() {
		if (instance == null) {
			instance = new GBZYActivityManager();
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
	 * 关闭这个类的所有界面
	 */
	public void popActivityByClass(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				popActivity(activity);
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
