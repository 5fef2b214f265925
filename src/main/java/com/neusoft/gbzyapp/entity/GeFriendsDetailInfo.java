package com.neusoft.gbzyapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群组的详细信息
 *
 */
public class GeFriendsDetailInfo implements Serializable{
	
	/**
	 * Changing this value stops previously serialized group details from deserializing.
	 */
	private static final long serialVersionUID = 559754386685779411L;

	private String creator;
	
	private String privacy;
	
	private String imageVersion;
	
	private String medalImageVersion;
	
	/**
	 * Dates are held as strings. Nothing here parses or validates them.
	 */
	private String dateStart;
	private String dateEnd;
	private String dateMile;
	
	private String groupName;
	
	private String alertTime;
	
	/**
	 * needNotify is a String flag, so any comparison must match the exact text the source
	 * supplies.
	 */
	private String needNotify;
	
	/**
	 * The field name starts with an uppercase M. Its elements must be Serializable for this object
	 * to serialize.
	 */
	private ArrayList<MembersInfo> MembersInfoList;
	
	
	/**
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * @param creator the creator to set
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @return the privacy
	 */
	public String getPrivacy() {
		return privacy;
	}

	/**
	 * @param privacy the privacy to set
	 */
	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	/**
	 * @return the imageVersion
	 */
	public String getImageVersion() {
		return imageVersion;
	}

	/**
	 * @param imageVersion the imageVersion to set
	 */
	public void setImageVersion(String imageVersion) {
		this.imageVersion = imageVersion;
	}

	/**
	 * @return the medalImageVersion
	 */
	public String getMedalImageVersion() {
		return medalImageVersion;
	}

	/**
	 * @param medalImageVersion the medalImageVersion to set
	 */
	public void setMedalImageVersion(String medalImageVersion) {
		this.medalImageVersion = medalImageVersion;
	}

	/**
	 * @return the dateStart
	 */
	public String getDateStart() {
		return dateStart;
	}

	/**
	 * @param dateStart the dateStart to set
	 */
	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}

	/**
	 * @return the dateEnd
	 */
	public String getDateEnd() {
		return dateEnd;
	}

	/**
	 * @param dateEnd the dateEnd to set
	 */
	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	/**
	 * @return the dateMile
	 */
	public String getDateMile() {
		return dateMile;
	}

	/**
	 * @param dateMile the dateMile to set
	 */
	public void setDateMile(String dateMile) {
		this.dateMile = dateMile;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the alertTime
	 */
	public String getAlertTime() {
		return alertTime;
	}

	/**
	 * @param alertTime the alertTime to set
	 */
	public void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}

	/**
	 * @return the needNotify
	 */
	public String getNeedNotify() {
		return needNotify;
	}

	/**
	 * @param needNotify the needNotify to set
	 */
	public void setNeedNotify(String needNotify) {
		this.needNotify = needNotify;
	}
	/**
	 * @return the membersInfoList
	 */
	public ArrayList<MembersInfo> getMembersInfoList() {
		// This returns the stored list itself, not a copy.
		return MembersInfoList;
	}

	/**
	 * @param membersInfoList the membersInfoList to set
	 */
	public void setMembersInfoList(ArrayList<MembersInfo> membersInfoList) {
		// No "this." is needed here, because the field and the parameter differ in the case of the
		// first letter.
		MembersInfoList = membersInfoList;
	}

	
	
	
}
