/*
 * Holds one competition ranking row for a person: the category, the rank, a distance, the date of
 * the result and the time used. It is Serializable, so it can be written out with Java
 * serialization together with the object that holds it.
 */
package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * 个人赛事成绩排名（GETPERSONCMPTINFO_URL的rankInfo，由ParseJSONTools填充）；
 * 随PersonInfo一起序列化
 */
public class RankInfo implements Serializable {

	/**
	 * Fixed serialization version; if it is changed, data serialized with the old value can no
	 * longer be read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * "sumMileage" 累计里程，"1".."5" 最快的1公里、5公里、10公里、半马、全马
	 */
	private String name;
	/**
	 * Plain int with no range check, so an unset rank reads 0.
	 */
	private int rank;
	/**
	 * 累计里程 km
	 */
	private String length;
	/**
	 * 成绩的日期 ms
	 */
	private long stime;
	/**
	 * 用时
	 */
	private String usingtime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public long getStime() {
		return stime;
	}

	public String getUsingtime() {
		return usingtime;
	}

}
