/*
 * Activity attendance reply: an integer status and the long event and group ids, which stay 0 when
 * never set.
 */
package com.neusoft.gbzyapp.entity.api;

/**
 * 是否参加了活动（isAttendAct的返回）
 */
public class IsAttendAct {
	private int status;
	private long eventId;
	private long groupId;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getEventId() {
		return eventId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

}
