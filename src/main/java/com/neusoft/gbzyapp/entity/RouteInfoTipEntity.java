/*
 * Plain data holder summarising one exercise session: who and which route, distance, duration,
 * start and stop times, type, starting coordinates and altitude, best and worst speed, weather, a
 * validity flag, badges and share state. No method checks or converts a value, so units and ranges
 * are whatever the code filling it uses. RouteInfoEntity carries one of these in its routeTip
 * field.
 */
package com.neusoft.gbzyapp.entity;

public class RouteInfoTipEntity {
    private long memberId;// 用户ID
    /**
     * Numeric here, while RouteInfoEntity keeps its routeId as a String, so moving a value between
     * the two needs a conversion.
     */
    private long routeId;// 路书ID
    private long length;// 本次运动的距离长度
    /**
     * An int, while the start and stop times are longs; nothing keeps timespan equal to stopTime
     * minus startTime.
     */
    private int timespan;// 本次运动时长
    private long startTime;// 开始时间
    private long stopTime;// 结束时间
    private int rtype;// 运动类型
    private double longitude;//起始位置经度
    private double latitude;//起始位置纬度
    private double altitude;//海拔高度
    /**
     * No setter keeps bestSpeed at or above worstSpeed; the two are stored independently.
     */
    private double bestSpeed;// 最佳速度
    private double worstSpeed;// 最差速度
    private String weather;// 本次运动的天气情况
    /**
     * The validity flag is an int while the share flag below is a String, so the two flags are
     * read in different ways.
     */
    private int valid;// 是否有效
    private String runRings;// 获得的徽章
    private String isShare;// 是否被分享
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	public long getRouteId() {
		return routeId;
	}
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	public int getTimespan() {
		return timespan;
	}
	public void setTimespan(int timespan) {
		this.timespan = timespan;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getStopTime() {
		return stopTime;
	}
	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}
	public int getRtype() {
		return rtype;
	}
	public void setRtype(int rtype) {
		this.rtype = rtype;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public double getBestSpeed() {
		return bestSpeed;
	}
	public void setBestSpeed(double bestSpeed) {
		this.bestSpeed = bestSpeed;
	}
	public double getWorstSpeed() {
		return worstSpeed;
	}
	public void setWorstSpeed(double worstSpeed) {
		this.worstSpeed = worstSpeed;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public int getValid() {
		return valid;
	}
	public void setValid(int valid) {
		this.valid = valid;
	}
	public String getRunRings() {
		return runRings;
	}
	public void setRunRings(String runRings) {
		this.runRings = runRings;
	}
	public String getIsShare() {
		return isShare;
	}
	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
}
