/*
 * One user who took part in the same competition. The parser sets the id, nickname and avatar
 * prefix, and the caller adds the competition's id, name and start and end times, so each row
 * carries its competition with it. addflag holds the result of trying to add the user as a friend.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 参加过同一赛事的跑友（GETSAMECMPTFRIENDS_URL的userList，由ParseJSONTools填充）
 */
public class RunFriendsSameMatchUserInfo {

	/**
	 * Identity of the user and the suffix of the avatar address built from resVersion, the same
	 * scheme as the same-group list.
	 */
	private int userId;
	private String nickName;
	/**
	 * 头像地址前缀，后接userId
	 */
	private String resVersion;
	/**
	 * 赛事id，由调用方填入
	 */
	private int cmptId;
	/**
	 * 赛事名，由调用方填入
	 */
	private String cmptName;
	/**
	 * 赛事开始时间，由调用方填入
	 */
	private long startTime;
	/**
	 * 赛事结束时间，由调用方填入
	 */
	private long endTime;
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

	public String getResVersion() {
		return resVersion;
	}

	public void setResVersion(String resVersion) {
		this.resVersion = resVersion;
	}

	public int getCmptId() {
		return cmptId;
	}

	public void setCmptId(int cmptId) {
		this.cmptId = cmptId;
	}

	public String getCmptName() {
		return cmptName;
	}

	public void setCmptName(String cmptName) {
		this.cmptName = cmptName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getAddflag() {
		return addflag;
	}

	public void setAddflag(int addflag) {
		this.addflag = addflag;
	}

}
