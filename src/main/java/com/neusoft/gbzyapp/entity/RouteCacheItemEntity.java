/*
 * Summary of one cached route as read from its JSON files: id, distance, start time text,
 * environment tag and duration.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 未上传路线的摘要（从缓存的 latLngInfo、routeInfo 读出）
 */
public class RouteCacheItemEntity {

	/**
	 * routeId
	 */
	private String id;
	/**
	 * 距离 m
	 */
	private double length;
	/**
	 * Kept as the text that was read, not as seconds like the other times, and it is never parsed
	 * here.
	 */
	private String startTime;
	/**
	 * 跑步环境 1-6
	 */
	private int tag;
	/**
	 * 用时 s
	 */
	private int timeSpan;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTimeSpan() {
		return timeSpan;
	}

	public void setTimeSpan(int timeSpan) {
		this.timeSpan = timeSpan;
	}

}
