/*
 * Holds one located point of a run: coordinates, speed, altitude, upload and runner states,
 * elapsed time, timestamp and route id, plus an AMap LatLng for drawing. The LatLng is stored on
 * its own, so setting latitude or longitude does not change point, nor the other way round.
 */
package com.neusoft.gbzyapp.entity;

import com.amap.api.maps.model.LatLng;

/**
 * 一个定位点（gbzy_position 表的一行；也由路线的二进制数据解出）
 */
public class PositionEntity {
	private long id;
	private long userId;
	private double latitude;
	/**
	 * 经度
	 */
	private double longitutde;
	/**
	 * 速度 m/s
	 */
	private double spide;
	/**
	 * 海拔 m
	 */
	private double altitude;
	/**
	 * 上报状态（position_status）
	 */
	private int status;
	/**
	 * 跑步状态（runner_status）
	 */
	private int runnerStatus;
	/**
	 * 到这个点为止的用时 s
	 */
	private int costTime;
	/**
	 * 定位时间 ms（从路线数据解出时为相对起点的秒数）
	 */
	private long updateTime;
	private String routeId;
	private LatLng point;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitutde() {
		return longitutde;
	}

	public void setLongitutde(double longitutde) {
		this.longitutde = longitutde;
	}

	/**
	 * Example: 3.0 m/s is 1000 / 3, about 333 s per km, or roughly 5 min 33 s.
	 */
	public double getSpide() {
		return spide;
	}

	public void setSpide(double spide) {
		this.spide = spide;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRunnerStatus() {
		return runnerStatus;
	}

	public void setRunnerStatus(int runnerStatus) {
		this.runnerStatus = runnerStatus;
	}

	/**
	 * Example: 3725 s is 1 h 2 min 5 s.
	 */
	public int getCostTime() {
		return costTime;
	}

	public void setCostTime(int costTime) {
		this.costTime = costTime;
	}

	/**
	 * Check where the point came from before converting, since the unit differs by source.
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public LatLng getPoint() {
		return point;
	}

	public void setPoint(LatLng point) {
		this.point = point;
	}

}
