/*
 * Reads, writes and deletes files, and counts the cached route directories. Writes create the
 * target folder first and close the stream even when writing fails. Deletion recurses, so a
 * directory is emptied before it is removed.
 */
package com.neusoft.gbzyapp.util;

import com.neusoft.gbzyapp.util.run.RunDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写
 */
public class FileUtil {

	/**
	 * 读出整个文件；文件不存在或读取失败时返回 null。
	 */
	public static byte[] readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 把 data 写入 dir/name（覆盖），目录不存在时先创建。
	 */
	public static void saveBinaryFile(String dir, String name, byte[] data) throws IOException {
		write(dir, name, data, false);
	}

	/**
	 * 把 data 追加到 dir/name 的末尾，目录不存在时先创建。
	 */
	public static void saveBinaryFile_append(String dir, String name, byte[] data) throws IOException {
		write(dir, name, data, true);
	}

	private static void write(String dir, String name, byte[] data, boolean append) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			// The result of mkdirs is not checked; if the folder still does not exist, the
			// FileOutputStream below throws.
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, name), append);
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 删除文件；目录连同其中的内容一起删除。
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete removes only an empty directory; the
		// result of delete is not checked.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 未上传的跑步记录条数：RunDataUtil.ROUTE_CACHE_PATH 下每条路线一个目录。
	 */
	public static int hasCache() {
		// A cache folder that does not exist gives null here and a count of 0; plain files in the
		// folder are not counted.
		File[] routes = new File(RunDataUtil.ROUTE_CACHE_PATH).listFiles();
		int count = 0;
		if (routes != null) {
			for (File route : routes) {
				if (route.isDirectory()) {
					count++;
				}
			}
		}
		return count;
	}
}
