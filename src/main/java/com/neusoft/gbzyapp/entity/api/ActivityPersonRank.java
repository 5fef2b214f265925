/*
 * Personal activity ranking reply: a reported size and the list of ranking entries.
 */
package com.neusoft.gbzyapp.entity.api;

import com.neusoft.gbzyapp.entity.ActivityPesronRankEntity;

import java.util.List;

/**
 * 活动个人排行（getPersonRank的返回）
 */
public class ActivityPersonRank {
	/**
	 * Stored apart from the list, so it need not equal list.size(); code that loops over the list
	 * should use the list's own length.
	 */
	private int size;
	private List<ActivityPesronRankEntity> list;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<ActivityPesronRankEntity> getList() {
		return list;
	}

	public void setList(List<ActivityPesronRankEntity> list) {
		this.list = list;
	}

}
