/*
 * Holds one person's row in an activity ranking: position, user id, nickname, group name, total
 * distance in metres and total time in seconds.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 活动个人排行中的一行（getPersonRank的list）
 */
public class ActivityPesronRankEntity {
	private int rank;
	private long userId;
	private String nickName;
	private String groupName;
	/**
	 * 总里程 m
	 */
	private double length;
	/**
	 * 总时长 s
	 */
	private long time;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Stored as double, so fractional metres such as 4999.5 are kept; divide by 1000 for
	 * kilometres.
	 */
	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
