/*
 * Wraps the friend-add requests as NoticeInfo items; the getter returns the stored list itself,
 * null until it is filled.
 */
package com.neusoft.gbzyapp.entity;

import java.util.ArrayList;

/**
 * 加跑友请求列表（GETFRIENDADDREQUESTLIST_URL的返回）
 */
public class ResultJSONInfo {
	private ArrayList<NoticeInfo> friendsList;

	public ArrayList<NoticeInfo> getFriendsList() {
		return friendsList;
	}

}
