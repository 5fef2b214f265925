/*
 * Keeps a single lazily created RunningActivityManager; the getter is synchronized so concurrent
 * first calls share one instance.
 */
package com.neusoft.gbzyapp.activity.run;

import com.neusoft.gbzyapp.activity.GBZYActivityManager;

/**
 * 记录打开的跑步界面，用于一次关闭它们。
 */
public class RunningActivityManager extends GBZYActivityManager {

	private static RunningActivityManager instance;

	public static synchronized RunningActivityManager getInstance() {
		if (instance == null) {
			instance = new RunningActivityManager();
		}
		return instance;
	}
}
