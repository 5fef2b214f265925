/*
 * Holds one friend: ids, names, pinyin, avatar version and a selection flag. Friends are ordered
 * by pinyin so each letter's group stays together in the adapters.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 一个跑友（GETPERSONFRIENDSCONTACTS_URL的friendList，由调用方逐项填入）；
 * 按昵称拼音排序
 */
public class PersonFriendsContactsInfo implements Comparable<PersonFriendsContactsInfo> {

	/**
	 * 跑友的用户id
	 */
	private int friendId;
	private String nickName;
	private String userName;
	/**
	 * 昵称的拼音，用于排序和字母索引
	 */
	private String namePinyin;
	/**
	 * 头像版本
	 */
	private String resVersion;
	/**
	 * 是否被选中（选择跑友时）
	 */
	private boolean choice;

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}

	public String getResVersion() {
		return resVersion;
	}

	public void setResVersion(String resVersion) {
		this.resVersion = resVersion;
	}

	/**
	 * Mutable so the picker can toggle it in place; the adapter reads it on every bind.
	 */
	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	/**
	 * 按拼音排序（不分大小写）；没有拼音的当作 "#"，排在最前
	 */
	@Override
	public int compareTo(PersonFriendsContactsInfo another) {
		// Example: " wang" and "Li" compare as "WANG" and "LI", so Li comes first; "#" is code 35,
		// which is below every letter.
		return sortKey(namePinyin).compareTo(sortKey(another.namePinyin));
	}

	/**
	 * Uses the same trim and blank-to-"#" rule as the adapters' getSection, so the sort order and
	 * the section letters agree.
	 */
	private static String sortKey(String pinyin) {
		if (pinyin == null || "".equals(pinyin.trim())) {
			return "#";
		}
		return pinyin.trim().toUpperCase();
	}

}
