package com.neusoft.gbzyapp.entity;

/**
 * 跑团成员实体类
 *
 */
public class GroupMemberEntity {
	/**
	 * memberId is a long, while PersonInfo.userId is an int, so ids above the int range fit here
	 * but not there.
	 */
	private long memberId;
	/**
	 * The avatar version is an int here but a String in the group classes.
	 */
	private int avatarVersion;
	private String nickName;
	private double sumMiles;
	/**
	 * sumTimes is a long, so large totals do not overflow as an int would.
	 */
	private long sumTimes;
	/**
	 * @return the memberId
	 */
	public long getMemberId() {
		return memberId;
	}
	/**
	 * @param memberId the memberId to set
	 */
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	/**
	 * @return the avatarVersion
	 */
	public int getAvatarVersion() {
		return avatarVersion;
	}
	/**
	 * @param avatarVersion the avatarVersion to set
	 */
	public void setAvatarVersion(int avatarVersion) {
		this.avatarVersion = avatarVersion;
	}
	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}
	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * @return the sumMiles
	 */
	public double getSumMiles() {
		return sumMiles;
	}
	/**
	 * @param sumMiles the sumMiles to set
	 */
	public void setSumMiles(double sumMiles) {
		this.sumMiles = sumMiles;
	}
	/**
	 * @return the sumTimes
	 */
	public long getSumTimes() {
		return sumTimes;
	}
	/**
	 * @param sumTimes the sumTimes to set
	 */
	public void setSumTimes(long sumTimes) {
		this.sumTimes = sumTimes;
	}
	
}
