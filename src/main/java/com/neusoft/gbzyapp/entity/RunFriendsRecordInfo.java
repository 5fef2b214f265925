/*
 * One competition row in a run-friend record list. Every field is a String, so the head count in
 * number has to be parsed before any arithmetic, and date, the month, is the key used to group
 * rows.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 跑友记录列表中的一条赛事
 */
public class RunFriendsRecordInfo {

	/**
	 * 月份，分组用
	 */
	private String date;
	/**
	 * 赛事日期
	 */
	private String matchDate;
	/**
	 * 人数
	 */
	private String number;
	/**
	 * 赛事名
	 */
	private String title;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMatchDate() {
		return matchDate;
	}

	public void setMatchDate(String matchDate) {
		this.matchDate = matchDate;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
