/*
 * Response holder for group rankings: a status code and a list of ActivityGroupRankEntity.
 */
package com.neusoft.gbzyapp.entity.api;

import com.neusoft.gbzyapp.entity.ActivityGroupRankEntity;

import java.util.List;

public class ActivityGroupRank {
	private int status;
	private List<ActivityGroupRankEntity> list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<ActivityGroupRankEntity> getList() {
		// A list holding just one entry with a null group name is treated as empty: that entry is
		// removed from the stored list itself, so this getter changes the object it reads.
		if (list != null && list.size() == 1 && list.get(0).getGroupName() == null) {
			list.remove(0);
		}
		return list;
	}

	public void setList(List<ActivityGroupRankEntity> list) {
		this.list = list;
	}

}
