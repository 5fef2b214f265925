/*
 * Plain mutable bean for one row of an activity ranking, with a getter and setter for every field.
 * Distance is a double in metres, so fractional metres survive. rank is set by whoever builds the
 * list, after parsing.
 */
package com.neusoft.MicroRun.entity;

/**
 * 活动排行中的一行（GETACTIVITYRANKINFO_URL的userList，由ParseJSONTools填充）
 */
public class SHITRankInfo {
	/**
	 * Stored as a long, unlike the String id in RankTop100Info; appended to resVersion it forms
	 * the avatar address.
	 */
	private long userId;
	private String nickName;
	/**
	 * 里程 m
	 */
	private double length;
	/**
	 * 头像地址前缀，后接userId
	 */
	private String resVersion;
	/**
	 * 名次，由列表位置得出，不来自服务器
	 */
	private int rank;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public String getResVersion() {
		return resVersion;
	}

	public void setResVersion(String resVersion) {
		this.resVersion = resVersion;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
