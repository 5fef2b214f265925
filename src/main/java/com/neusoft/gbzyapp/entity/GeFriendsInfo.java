package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * 跑团的基本信息
 *
 */
public class GeFriendsInfo implements Serializable{
	
	/**
	 * Changing this value stops previously serialized group info from deserializing.
	 */
	private static final long serialVersionUID = -2545530288497314245L;

	/**
	 * Group ids are strings here. The detail class carries no groupId, so it must be tracked
	 * beside it.
	 */
	private String groupId;
	
	private String dateStart;
	
	private String dateEnd;
	
	private String dateMile;
	
	private String groupName;
	
	private String descript;
	
	private String sponsor;
	
	private String imageVersion;
	
	/**
	 * Counts such as memberNum, groupNoticeNum and msgNum are stored as strings. Nothing is
	 * converted here, so any arithmetic needs the caller to parse them and handle null or
	 * non-numeric text.
	 */
	private String memberNum;
	
	private String groupNoticeNum;
	
	private String msgNum;
	
	private String latestInfo;
	
	private String hasRecord;
	
	/**
	 * length and runLength are also strings, unlike the double lengths in ReplenishRunInfo, so
	 * values moved between the two need conversion.
	 */
	private String length;
	
	private String date;
	
	private String userName;
	
	private String status;
	
	private String runLength;
	
	private String relation;
	
	/**
	 * groupAuth, groupType, visible, relation and status are kept as free text. Nothing here
	 * restricts them to a set of values.
	 */
	private String groupAuth;
	
	private String groupType;
	
	private String visible;
	
	/**
	 * This is the only non-String field. Being a primitive int, it defaults to 0 when never set.
	 */
	private int isChoice;
	
	
	
	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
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
	 * @return the descript
	 */
	public String getDescript() {
		return descript;
	}

	/**
	 * @param descript the descript to set
	 */
	public void setDescript(String descript) {
		this.descript = descript;
	}

	/**
	 * @return the sponsor
	 */
	public String getSponsor() {
		return sponsor;
	}

	/**
	 * @param sponsor the sponsor to set
	 */
	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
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
	 * @return the memberNum
	 */
	public String getMemberNum() {
		return memberNum;
	}

	/**
	 * @param memberNum the memberNum to set
	 */
	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}

	/**
	 * @return the groupNoticeNum
	 */
	public String getGroupNoticeNum() {
		return groupNoticeNum;
	}

	/**
	 * @param groupNoticeNum the groupNoticeNum to set
	 */
	public void setGroupNoticeNum(String groupNoticeNum) {
		this.groupNoticeNum = groupNoticeNum;
	}

	/**
	 * @return the msgNum
	 */
	public String getMsgNum() {
		return msgNum;
	}

	/**
	 * @param msgNum the msgNum to set
	 */
	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	/**
	 * @return the latestInfo
	 */
	public String getLatestInfo() {
		return latestInfo;
	}

	/**
	 * @param latestInfo the latestInfo to set
	 */
	public void setLatestInfo(String latestInfo) {
		this.latestInfo = latestInfo;
	}

	/**
	 * @return the hasRecord
	 */
	public String getHasRecord() {
		return hasRecord;
	}

	/**
	 * @param hasRecord the hasRecord to set
	 */
	public void setHasRecord(String hasRecord) {
		this.hasRecord = hasRecord;
	}

	/**
	 * @return the length
	 */
	public String getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the runLength
	 */
	public String getRunLength() {
		return runLength;
	}

	/**
	 * @param runLength the runLength to set
	 */
	public void setRunLength(String runLength) {
		this.runLength = runLength;
	}

	/**
	 * @return the relation
	 */
	public String getRelation() {
		return relation;
	}

	/**
	 * @param relation the relation to set
	 */
	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * @return the groupAuth
	 */
	public String getGroupAuth() {
		return groupAuth;
	}

	/**
	 * @param groupAuth the groupAuth to set
	 */
	public void setGroupAuth(String groupAuth) {
		this.groupAuth = groupAuth;
	}

	/**
	 * @return the groupType
	 */
	public String getGroupType() {
		return groupType;
	}

	/**
	 * @param groupType the groupType to set
	 */
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * @return the visible
	 */
	public String getVisible() {
		return visible;
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * @return the isChoice
	 */
	public int getIsChoice() {
		return isChoice;
	}

	/**
	 * @param isChoice the isChoice to set
	 */
	public void setIsChoice(int isChoice) {
		this.isChoice = isChoice;
	}

}
