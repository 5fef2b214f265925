package com.neusoft.gbzyapp.entity;

import java.util.List;

/**
 *类的描述：记录
 */
public class DayRecordEntity {
	
	/**
	 * version and recordList have no column in the dayRecord table, so they are not stored with a
	 * row.
	 */
	private short version;

	/**
	 * isBackUp, mileage, caloris, goal, date and data match the dayRecord column names. stepCount
	 * corresponds to the "step" column.
	 */
	private int isBackUp;
	private int stepCount;
	private int caloris;
	private int mileage;
	private int goal;
	/**
	 * This is the dayRecord primary key, so two entities with the same date compete for one row.
	 */
	private long date;
	private byte[] data;
	private List<RecordEntity> recordList;
	
	/**
	 * @return the recordList
	 */
	public List<RecordEntity> getRecordList() {
		return recordList;
	}

	/**
	 * @param recordList the recordList to set
	 */
	public void setRecordList(List<RecordEntity> recordList) {
		this.recordList = recordList;
	}

	/**
	 * @return the goal
	 */
	public int getGoal() {
		return goal;
	}

	/**
	 * @param goal the goal to set
	 */
	public void setGoal(int goal) {
		this.goal = goal;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getIsBackUp() {
		return isBackUp;
	}

	public void setIsBackUp(int isBackUp) {
		this.isBackUp = isBackUp;
	}

	/**
	 * This returns the array itself, so writes by the caller change this entity's bytes.
	 */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return the version
	 */
	public short getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(short version) {
		this.version = version;
	}

	/**
	 * @return the stepCount
	 */
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * @param stepCount the stepCount to set
	 */
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	/**
	 * @return the caloris
	 */
	public int getCaloris() {
		return caloris;
	}

	/**
	 * @param caloris the caloris to set
	 */
	public void setCaloris(int caloris) {
		this.caloris = caloris;
	}

	/**
	 * @return the mileage
	 */
	public int getMileage() {
		return mileage;
	}

	/**
	 * @param mileage the mileage to set
	 */
	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
	
}
