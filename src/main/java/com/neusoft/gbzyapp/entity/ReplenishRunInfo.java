package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

public class ReplenishRunInfo implements Serializable {
	
	/**
	 * Changing this value stops previously serialized run info from deserializing.
	 */
	private static final long serialVersionUID = -4474816479534031381L;

	/**
	 * userId is a String here, unlike the int in PersonInfo.
	 */
	private String userId;
	
	/**
	 * This is a String, the same type as the routeId text key in the runrecord table.
	 */
	private String routeId;
	
	//跑步参与标识
	private int tag;
	
	//是否分享
	private int isShare;

	/**
	 * fast1, fast5 and fast10 are ints, so fractional values cannot be held.
	 */
	private int fast1;
	
	private int fast5;
	
	private int fast10;
	
	//半马速度
	private int fastHalfhorse;
	
	//全马速度
	private int fastAllHorse;
	
	/**
	 * length is a double, unlike the String length in GeFriendsInfo.
	 */
	private double length;
	
	private String descript;
	
	private int stepCount;
	
	/**
	 * upAltitude and downAltitude are separate doubles. Nothing here enforces a sign on either.
	 */
	private double upAltitude;

	private double downAltitude;

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the routeId
	 */
	public String getRouteId() {
		return routeId;
	}

	/**
	 * @param routeId the routeId to set
	 */
	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	/**
	 * @return the tag
	 */
	public int getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * @return the isShare
	 */
	public int getIsShare() {
		return isShare;
	}

	/**
	 * @param isShare the isShare to set
	 */
	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}

	/**
	 * @return the fast1
	 */
	public int getFast1() {
		return fast1;
	}

	/**
	 * @param fast1 the fast1 to set
	 */
	public void setFast1(int fast1) {
		this.fast1 = fast1;
	}

	/**
	 * @return the fast5
	 */
	public int getFast5() {
		return fast5;
	}

	/**
	 * @param fast5 the fast5 to set
	 */
	public void setFast5(int fast5) {
		this.fast5 = fast5;
	}

	/**
	 * @return the fast10
	 */
	public int getFast10() {
		return fast10;
	}

	/**
	 * @param fast10 the fast10 to set
	 */
	public void setFast10(int fast10) {
		this.fast10 = fast10;
	}

	/**
	 * @return the fastHalfhorse
	 */
	public int getFastHalfhorse() {
		return fastHalfhorse;
	}

	/**
	 * @param fastHalfhorse the fastHalfhorse to set
	 */
	public void setFastHalfhorse(int fastHalfhorse) {
		this.fastHalfhorse = fastHalfhorse;
	}

	/**
	 * @return the fastAllHorse
	 */
	public int getFastAllHorse() {
		return fastAllHorse;
	}

	/**
	 * @param fastAllHorse the fastAllHorse to set
	 */
	public void setFastAllHorse(int fastAllHorse) {
		this.fastAllHorse = fastAllHorse;
	}

	/**
	 * @return the length
	 */
	public double getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(double length) {
		this.length = length;
	}

	/**
	 * @return the descript
	 */
	public String getDescript() {
		return descript;
	}

	/**
	 * @param descript the descript to set
	 */
	public void setDescript(String descript) {
		this.descript = descript;
	}

	/**
	 * @return the stepCount
	 */
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * @param stepCount the stepCount to set
	 */
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	/**
	 * @return the upAltitude
	 */
	public double getUpAltitude() {
		return upAltitude;
	}

	/**
	 * @param upAltitude the upAltitude to set
	 */
	public void setUpAltitude(double upAltitude) {
		this.upAltitude = upAltitude;
	}

	/**
	 * @return the downAltitude
	 */
	public double getDownAltitude() {
		return downAltitude;
	}

	/**
	 * @param downAltitude the downAltitude to set
	 */
	public void setDownAltitude(double downAltitude) {
		this.downAltitude = downAltitude;
	}
	
	
}
