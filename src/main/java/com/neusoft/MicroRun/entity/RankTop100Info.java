/*
 * Plain mutable bean for one row of the cumulative-distance top list. userId is kept as a String
 * here, while SHITRankInfo keeps it as a long and its distance as a double, so the two row types
 * cannot be used interchangeably.
 */
package com.neusoft.MicroRun.entity;

/**
 * 累计里程前100名中的一行（GETSUMMOUNTTOP100_URL的topList，由ParseJSONTools填充）
 */
public class RankTop100Info {
	/**
	 * Also serves as the suffix appended to avatarVersion to form the avatar address, so both
	 * values must come from the same row.
	 */
	private String userId;
	private String nickName;
	/**
	 * 累计里程 m
	 */
	private int totalMount;
	/**
	 * 头像地址前缀，后接userId
	 */
	private String avatarVersion;
	/**
	 * 名次，由列表位置得出，不来自服务器
	 */
	private int rank;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getTotalMount() {
		return totalMount;
	}

	public String getAvatarVersion() {
		return avatarVersion;
	}

	public void setAvatarVersion(String avatarVersion) {
		this.avatarVersion = avatarVersion;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
