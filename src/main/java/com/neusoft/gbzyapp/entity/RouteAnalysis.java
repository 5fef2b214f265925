/*
 * Holds one analysis row for a route: a distance, a duration and a running step count for one
 * slice, tagged by type.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 路线分析的一行（route_analysis 表）：type 3 = 每30秒的步数，0/1 = 每100米/每公里的分段
 */
public class RouteAnalysis {

	/**
	 * "序号_routeId"
	 */
	private String id;
	/**
	 * Slice kind; as the class comment says, it decides whether the row is a 30-second step sample
	 * or a 100 m or 1 km split.
	 */
	private int type;
	/**
	 * 距离 m
	 */
	private double length;
	/**
	 * 用时 s
	 */
	private int time;
	/**
	 * 累计步数
	 */
	private int step;
	/**
	 * Must match the suffix of id: sequence 3 of route "42" has id "3_42" and routeId "42".
	 * Neither setter updates the other.
	 */
	private String routeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

}
