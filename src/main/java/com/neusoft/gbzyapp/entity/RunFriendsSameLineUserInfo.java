/*
 * One run friend from a same-group or same-school list. The parser fills the identity, nickname,
 * mileage and avatar prefix, the caller adds the group id and name, and addflag holds the result
 * of an add request. mileLength has only a getter here.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 同一跑团（或同校）的跑友（GETSAMEGROUPFRIENDS_URL的userList、GETSAMESCHOOLFRIENDS_URL的friendsList，由ParseJSONTools填充）
 */
public class RunFriendsSameLineUserInfo {

	/**
	 * Used both as the friend's identity and as the avatar suffix: a resVersion prefix P and a
	 * userId of 15 give the address P15.
	 */
	private int userId;
	/**
	 * Display name exactly as received; the class does no trimming or null check.
	 */
	private String nickName;
	/**
	 * 累计里程 km
	 */
	private int mileLength;
	/**
	 * 头像地址前缀，后接userId
	 */
	private String resVersion;
	/**
	 * 所在跑团，由调用方填入
	 */
	private int groupId;
	/**
	 * 所在跑团的名字，由调用方填入
	 */
	private String groupName;
	/**
	 * 添加结果：0 等待验证，1 已是跑友
	 */
	private int addflag;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getMileLength() {
		return mileLength;
	}

	public String getResVersion() {
		return resVersion;
	}

	public void setResVersion(String resVersion) {
		this.resVersion = resVersion;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getAddflag() {
		return addflag;
	}

	public void setAddflag(int addflag) {
		this.addflag = addflag;
	}

}
