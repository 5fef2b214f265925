/*
 * Holds one running group's row in an activity ranking: position, group id and name, member count,
 * total distance and total time.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 活动跑团排行中的一行（getGroupRank的list）
 */
public class ActivityGroupRankEntity {
	private int rank;
	private long groupId;
	private String groupName;
	/**
	 * 跑团人数
	 */
	private int personNum;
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

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getPersonNum() {
		return personNum;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	/**
	 * Used with length to get pace: length 10000 and time 3000 mean 10 km in 50 minutes, which is
	 * 5 minutes per km.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
