/*
 * Push settings read from the server: an on/off flag and a daily time kept as text.
 */
package com.neusoft.gbzyapp.entity.api;

/**
 * 推送设置（downloadPushset的返回）
 */
public class DownloadPushsetApi {
	/**
	 * 0 = 关闭推送, 1 = 开启
	 */
	private int isPush;
	/**
	 * 推送时间 "HHmm"，如 "2100"
	 */
	private String pushTime;

	public int getIsPush() {
		return isPush;
	}

	public String getPushTime() {
		return pushTime;
	}

}
