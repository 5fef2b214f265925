/*
 * Holds a user's running summary (id, mileage, run count, rank and two visibility settings) plus a
 * list of RankInfo entries, as plain fields with getters and setters and no checks. It is
 * Serializable, so the rank list's elements must also be serializable for the object to be written
 * out.
 */
package com.neusoft.gbzyapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类的描述：用户信息
 *
 */
public class PersonInfo implements Serializable {

	/**
	 * Fixed stream id; changing it makes previously serialized PersonInfo data fail to read back.
	 */
	private static final long serialVersionUID = 6619760332324498855L;
	
	private int userId;
	private int mileage;
	private int runCount;
	private int withTime;
	private int publicObject;
	private int publicContent;
	private int runRank;
	private ArrayList<RankInfo> rankInfoList;
	public ArrayList<RankInfo> getRankInfoList() {
		return rankInfoList;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through this object.
	 */
	public void setRankInfoList(ArrayList<RankInfo> rankInfoList) {
		this.rankInfoList = rankInfoList;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getMileage() {
		return mileage;
	}
	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
	public int getRunCount() {
		return runCount;
	}
	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}
	public int getWithTime() {
		return withTime;
	}
	public void setWithTime(int withTime) {
		this.withTime = withTime;
	}
	public int getRunRank() {
		return runRank;
	}
	public void setRunRank(int runRank) {
		this.runRank = runRank;
	}
	public int getPublicObject() {
		return publicObject;
	}
	public void setPublicObject(int publicObject) {
		this.publicObject = publicObject;
	}
	public int getPublicContent() {
		return publicContent;
	}
	public void setPublicContent(int publicContent) {
		this.publicContent = publicContent;
	}
	
	
}
