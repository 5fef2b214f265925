/*
 * Empties the app's cache, external cache, databases and files directories, including the crash
 * logs written by CrashHandler, while keeping the directories themselves.
 */
package com.neusoft.gbzyapp.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的数据（退出登录时）
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存、外部缓存、数据库和 files 目录。SharedPreferences 由调用方自己清除。
	 */
	public static void cleanApplicationData(Context context) {
		cleanDirectory(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can return null, which cleanDirectory treats as nothing to
			// clean.
			cleanDirectory(context.getExternalCacheDir());
		}
		cleanDirectory(new File(context.getApplicationInfo().dataDir, "databases"));
		cleanDirectory(context.getFilesDir());
	}

	/** 删除目录中的内容，保留目录本身 */
	private static void cleanDirectory(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				FileUtil.deleteFile(child);
			}
		}
	}
}
