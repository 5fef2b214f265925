/*
 * Response holder for one activity's statistics: a status code, the number of groups, the caller's
 * group totals with their ranks, the caller's personal totals with their ranks, and the group
 * name. Each mileage or time total sits beside its own rank field, at both group and personal
 * level. Nothing is computed; every getter returns exactly what its setter stored.
 */
package com.neusoft.gbzyapp.entity.api;

public class ActivityDetail {
	/**
	 * This class gives the code no meaning, and the other fields are set independently of it.
	 */
	private int status; // 执行结果状态码
	private int sumGroupCount; // 活动小组个数
	/**
	 * Ranks are stored apart from their totals, so changing a total through its setter does not
	 * move the matching rank.
	 */
	private int groupSumMilesRank; // 团队里程排名
	/**
	 * Mileage totals are doubles while the matching time totals are longs.
	 */
	private double groupSumMiles; // 团队累计里程
	private int groupSumTimesRank; // 团队时间排名
	private long groupSumTimes; // 团队累计时间
	/**
	 * The member count is the only group figure without a rank field beside it.
	 */
	private int groupSumMembers; // 团队累计人数
	private int personalSumMilesRank; // 个人里程排名
	private double personalSumMiles; // 个人累计里程
	private int personalSumTimesRank; // 个人时间排名
	private long personalSumTimes; // 个人累计时间
	/**
	 * The only text field; it stays null when never set.
	 */
	private String groupName; // 所在小组

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSumGroupCount() {
		return sumGroupCount;
	}

	public void setSumGroupCount(int sumGroupCount) {
		this.sumGroupCount = sumGroupCount;
	}

	public int getGroupSumMilesRank() {
		return groupSumMilesRank;
	}

	public void setGroupSumMilesRank(int groupSumMilesRank) {
		this.groupSumMilesRank = groupSumMilesRank;
	}

	public double getGroupSumMiles() {
		return groupSumMiles;
	}

	public void setGroupSumMiles(double groupSumMiles) {
		this.groupSumMiles = groupSumMiles;
	}

	public int getGroupSumTimesRank() {
		return groupSumTimesRank;
	}

	public void setGroupSumTimesRank(int groupSumTimesRank) {
		this.groupSumTimesRank = groupSumTimesRank;
	}

	public long getGroupSumTimes() {
		return groupSumTimes;
	}

	public void setGroupSumTimes(long groupSumTimes) {
		this.groupSumTimes = groupSumTimes;
	}

	public int getGroupSumMembers() {
		return groupSumMembers;
	}

	public void setGroupSumMembers(int groupSumMembers) {
		this.groupSumMembers = groupSumMembers;
	}

	public int getPersonalSumMilesRank() {
		return personalSumMilesRank;
	}

	public void setPersonalSumMilesRank(int personalSumMilesRank) {
		this.personalSumMilesRank = personalSumMilesRank;
	}

	public double getPersonalSumMiles() {
		return personalSumMiles;
	}

	public void setPersonalSumMiles(double personalSumMiles) {
		this.personalSumMiles = personalSumMiles;
	}

	public int getPersonalSumTimesRank() {
		return personalSumTimesRank;
	}

	public void setPersonalSumTimesRank(int personalSumTimesRank) {
		this.personalSumTimesRank = personalSumTimesRank;
	}

	public long getPersonalSumTimes() {
		return personalSumTimes;
	}

	public void setPersonalSumTimes(long personalSumTimes) {
		this.personalSumTimes = personalSumTimes;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
