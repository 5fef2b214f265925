package com.neusoft.gbzyapp.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader 的显示选项
 */
public class ImageLoaderUtil {

	/**
	 * 加载中、地址为空和加载失败时都显示 defaultRes，图片按 cornerRadius 像素切圆角（0 为直角）。
	 *
	 * @param cacheInMemory 是否缓存在内存
	 * @param cacheOnDisk   是否缓存在磁盘
	 */
	public static DisplayImageOptions getImageOptionRounded(int defaultRes, boolean cacheInMemory,
			boolean cacheOnDisk, int cornerRadius) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(cornerRadius))
				.build();
	}
}
