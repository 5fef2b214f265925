/*
 * Response holder for member rankings in a group: a status code and a list of GroupMemberEntity.
 */
package com.neusoft.gbzyapp.entity.api;

import com.neusoft.gbzyapp.entity.GroupMemberEntity;

import java.util.List;

public class GroupMemberRank {
	private int status;// 执行结果状态码
	private List<GroupMemberEntity> rankList;// GroupMemberEntity集合

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<GroupMemberEntity> getRankList() {
		// A lone entry whose member id is 0 is removed in place, leaving the stored list empty;
		// lists of two or more entries are returned untouched, even if one has id 0.
		if (rankList != null && rankList.size() == 1 && rankList.get(0).getMemberId() == 0L) {
			rankList.remove(0);
		}
		return rankList;
	}

	public void setRankList(List<GroupMemberEntity> rankList) {
		this.rankList = rankList;
	}

}
