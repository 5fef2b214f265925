/*
 * Holds one run, either from the server or converted from a local record. Every numeric value is a
 * String: length "5000" with timespan "1500" means 5 km in 25 minutes. It is Serializable so it
 * can pass between history pages. The nested Weather is parsed from the weather string and is not
 * itself a stored field.
 */
package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * 一次跑步（FRIEND_EVNT_URL的routeList，由ParseJSONTools填充；本地记录也转成它），
 * 经Bundle在历史页之间传递
 */
public class GeFriendsEvent implements Serializable {

	/**
	 * Kept fixed so instances written into a Bundle read back as the same class.
	 */
	private static final long serialVersionUID = 1L;

	private String routeId;
	/**
	 * 开始时间 s（列表排序后换成显示用的日期）
	 */
	private String startTime;
	/**
	 * 结束时间 s
	 */
	private String endTime;
	/**
	 * 距离 m
	 */
	private String length;
	/**
	 * 用时 s
	 */
	private String timespan;
	/**
	 * 天气（JSON，见Weather）
	 */
	private String weather;
	/**
	 * 跑步环境 1-6
	 */
	private String tag;
	/**
	 * 1 = 有效的路线
	 */
	private int valid;
	/**
	 * 排序后保存原来的开始时间 s
	 */
	private String tempDate;

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * After sorting replaces the seconds with display text, tempDate must already hold them, or
	 * the original start time is lost.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getTimespan() {
		return timespan;
	}

	public void setTimespan(String timespan) {
		this.timespan = timespan;
	}

	/**
	 * A JSON string; parse it with Gson into Weather to reach desc.
	 */
	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public String getTempDate() {
		return tempDate;
	}

	public void setTempDate(String tempDate) {
		this.tempDate = tempDate;
	}

	/**
	 * weather 字段中的天气（由Gson解析）
	 */
	public static class Weather {
		private String desc;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}

}
