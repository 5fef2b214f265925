/*
 * Describes one activity record: a type code, start and end times, optional route, steps,
 * distance, calories, weight, position, address text and the raw location fix. It stores whatever
 * the setters receive and never checks anything, so it is up to the callers to make the fields fit
 * the type.
 */
package com.neusoft.gbzyapp.entity;

import com.amap.api.location.AMapLocation;

/**
 * 一条记录（record 表的一行；也是每日数据中的一项）
 * type：1 跑步，2 位置，3 走路步数，10 体重，11-19 其他运动
 */
public class RecordEntity {
	/**
	 * Setters accept any int, so only callers keep this within the codes listed above.
	 */
	private int type;
	/**
	 * 开始时间 s
	 */
	private long startTime;
	/**
	 * 结束时间 s
	 */
	private long endTime;
	/**
	 * Kept as a String, while the upload reply holds route ids as long, so a value from there has
	 * to be converted first.
	 */
	private String routeId;
	/**
	 * Step count as an int; unlike the distance and calorie fields it has no fractional part.
	 */
	private int step;
	/**
	 * 距离 m
	 */
	private double mileage;
	/**
	 * 卡路里
	 */
	private double calori;
	/**
	 * 体重 kg
	 */
	private double weight;
	/**
	 * Latitude and longitude default to 0.0, which is a valid coordinate, so an unset position
	 * can't be told apart from 0,0 by these fields alone.
	 */
	private double latitude;
	private double longitude;
	/**
	 * 所在日期（当天零点的秒数）
	 */
	private long date;
	/**
	 * 位置描述（由经纬度反查）
	 */
	private String address;
	/**
	 * 定位得到的位置
	 */
	private AMapLocation location;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Seconds, on the same scale as date: a record that starts one hour after that day's midnight
	 * has startTime = date + 3600.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public double getCalori() {
		return calori;
	}

	public void setCalori(double calori) {
		this.calori = calori;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AMapLocation getLocation() {
		return location;
	}

	/**
	 * Stores the reference it is given, so the record and the caller share one location object.
	 */
	public void setLocation(AMapLocation location) {
		this.location = location;
	}

}
