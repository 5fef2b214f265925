/*
 * Hands out one lazily created shared GBZYPersonActivityManager; the synchronized getter keeps
 * concurrent first calls from creating two.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import com.neusoft.gbzyapp.activity.GBZYActivityManager;

/**
 * 记录打开的个人信息界面（GBZYPersonBaseActivity），用于一次关闭它们。
 */
public class GBZYPersonActivityManager extends GBZYActivityManager {

	private static GBZYPersonActivityManager instance;

	public static synchronized GBZYPersonActivityManager getPersonManager() {
		if (instance == null) {
			instance = new GBZYPersonActivityManager();
		}
		return instance;
	}
}
