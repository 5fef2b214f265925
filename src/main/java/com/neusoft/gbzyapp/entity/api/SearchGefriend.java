/*
 * Holds friend search results: a count, a list of friends and a list of strangers.
 */
package com.neusoft.gbzyapp.entity.api;

import com.neusoft.gbzyapp.entity.GefriendEntity;

import java.util.List;

public class SearchGefriend {
	/**
	 * Stored as set and not tied to friendList's size, which getFriendList can shrink.
	 */
	private int numberOfFriends;// 朋友数量
	private List<GefriendEntity> friendList;//  GefriendEntity 集合
	private List<GefriendEntity> stranger;//  GefriendEntity 集合
	public int getNumberOfFriends() {
		return numberOfFriends;
	}
	public void setNumberOfFriends(int numberOfFriends) {
		this.numberOfFriends = numberOfFriends;
	}
	public List<GefriendEntity> getFriendList() {
		// Only friendList drops a lone entry with a null id, removing it from the stored list;
		// getStranger returns its list untouched.
		if(friendList != null && friendList.size() == 1 && friendList.get(0).getId() == null){
			friendList.remove(0);
		}
		return friendList;
	}
	public void setFriendList(List<GefriendEntity> friendList) {
		this.friendList = friendList;
	}
	public List<GefriendEntity> getStranger() {
		return stranger;
	}
	public void setStranger(List<GefriendEntity> stranger) {
		this.stranger = stranger;
	}
}
