/*
 * Holds one phone contact or found runner: name, number, avatar, add state, account id and
 * relation. It is Serializable so a whole list can travel in a Bundle.
 */
package com.neusoft.gbzyapp.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 通讯录联系人 / 搜索到的跑友；整个列表装在Data里经Bundle传递，所以要可序列化
 */
public class ContactsLocalInfo implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while the fields keep their kinds.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String phoneNumber;
	/**
	 * 联系人头像；Bitmap不能序列化，传递时不带
	 */
	private transient Bitmap headBitmap;
	/**
	 * 添加状态：0 等待验证，1 已是跑友；-1 = 还没有添加过
	 */
	private int addflag = -1;
	/**
	 * 对方的用户id，0 = 没有账号
	 */
	private long friendId;
	/**
	 * 关系：0 非跑友，1 待添加，2 已是跑友
	 */
	private int relation;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * After a pass through serialization this returns null, so readers must handle a missing
	 * avatar.
	 */
	public Bitmap getHeadBitmap() {
		return headBitmap;
	}

	/**
	 * A new object starts at -1, so it counts as never added until a server value is stored.
	 */
	public int getAddflag() {
		return addflag;
	}

	public void setAddflag(int addflag) {
		this.addflag = addflag;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

}
