/*
 * Holds one cell in a group's member grid: either a real member's user id, or a special add or
 * remove cell chosen by addminus, plus whether the delete mark shows.
 */
package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * 跑团成员（GETGROUPINFO_URL的members，由ParseJSONTools填充）；也用作成员格子里的“加”“减”两格
 */
public class MembersInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 成员的用户id
	 */
	private String memberId;
	/**
	 * 0 成员，1 “加”格，2 “减”格
	 */
	private int addminus;
	/**
	 * 1 = 处于删除状态（显示删除标记）
	 */
	private int removeFlag;

	/**
	 * Check addminus before using this id, because the add and remove cells (1 and 2) stand for no
	 * member.
	 */
	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getAddminus() {
		return addminus;
	}

	public void setAddminus(int addminus) {
		this.addminus = addminus;
	}

	public int getRemoveFlag() {
		return removeFlag;
	}

	public void setRemoveFlag(int removeFlag) {
		this.removeFlag = removeFlag;
	}

}
