/*
 * Holds one incoming friend request: the requester's id and nickname, where the request came from,
 * and when it was made.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 一条加跑友请求（GETFRIENDADDREQUESTLIST_URL的friendsList）
 */
public class NoticeInfo {
	/**
	 * 请求人的用户id
	 */
	private long friendId;
	private String nickName;
	/**
	 * 从哪里加的（如同一赛事、同一跑团）
	 */
	private String fromName;
	/**
	 * 请求时间 ms
	 */
	private long time;

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFromName() {
		return fromName;
	}

	/**
	 * In milliseconds, so divide by 1000 before comparing with the second-based fields elsewhere.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
