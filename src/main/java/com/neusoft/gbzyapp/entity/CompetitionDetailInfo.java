package com.neusoft.gbzyapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动的详细信息
 *
 */
public class CompetitionDetailInfo implements Serializable{
	
	/**
	 * Changing this value stops previously serialized instances from deserializing. It equals
	 * CompetitionInfo's, which is allowed because the id only has to match within one class.
	 */
	private static final long serialVersionUID = 1412194048571416819L;
	
	private int cmptId;
	private String cmptName;
	private String cmptDesc;
	private int cmptfriends;
	private int cmptPhotoNum;
	private int cmptRank;
	/**
	 * This is an int flag, not a boolean, so any value the source supplies is kept as it is.
	 */
	private int isCmptApplied;
	private String rankURL;
	private String applyURL;
	private int cmptStarLevel;
	/**
	 * Java serialization writes each element of both lists. Serializing this object succeeds only
	 * if every element is Serializable; CompetitionRoadInfo is.
	 */
	private ArrayList<CompetitionRoadInfo> cmptRoadList;
	private ArrayList<GuildImagesInfo> guildImagesList;
	

	/**
	 * @return the cmptStarLevel
	 */
	public int getCmptStarLevel() {
		return cmptStarLevel;
	}
	/**
	 * @param cmptStarLevel the cmptStarLevel to set
	 */
	public void setCmptStarLevel(int cmptStarLevel) {
		this.cmptStarLevel = cmptStarLevel;
	}
	/**
	 * @return the cmptDesc
	 */
	public String getCmptDesc() {
		return cmptDesc;
	}
	/**
	 * @param cmptDesc the cmptDesc to set
	 */
	public void setCmptDesc(String cmptDesc) {
		this.cmptDesc = cmptDesc;
	}
	/**
	 * @return the cmptId
	 */
	public int getCmptId() {
		return cmptId;
	}
	/**
	 * @param cmptId the cmptId to set
	 */
	public void setCmptId(int cmptId) {
		this.cmptId = cmptId;
	}
	/**
	 * @return the cmptName
	 */
	public String getCmptName() {
		return cmptName;
	}
	/**
	 * @param cmptName the cmptName to set
	 */
	public void setCmptName(String cmptName) {
		this.cmptName = cmptName;
	}
	/**
	 * @return the cmptfriends
	 */
	public int getCmptfriends() {
		return cmptfriends;
	}
	/**
	 * @param cmptfriends the cmptfriends to set
	 */
	public void setCmptfriends(int cmptfriends) {
		this.cmptfriends = cmptfriends;
	}
	/**
	 * @return the cmptPhotoNum
	 */
	public int getCmptPhotoNum() {
		return cmptPhotoNum;
	}
	/**
	 * @param cmptPhotoNum the cmptPhotoNum to set
	 */
	public void setCmptPhotoNum(int cmptPhotoNum) {
		this.cmptPhotoNum = cmptPhotoNum;
	}
	/**
	 * @return the cmptRank
	 */
	public int getCmptRank() {
		return cmptRank;
	}
	/**
	 * @param cmptRank the cmptRank to set
	 */
	public void setCmptRank(int cmptRank) {
		this.cmptRank = cmptRank;
	}
	
	/**
	 * @return the isCmptApplied
	 */
	public int getIsCmptApplied() {
		return isCmptApplied;
	}
	/**
	 * @param isCmptApplied the isCmptApplied to set
	 */
	public void setIsCmptApplied(int isCmptApplied) {
		this.isCmptApplied = isCmptApplied;
	}
	/**
	 * @return the rankURL
	 */
	public String getRankURL() {
		return rankURL;
	}
	/**
	 * @param rankURL the rankURL to set
	 */
	public void setRankURL(String rankURL) {
		this.rankURL = rankURL;
	}
	/**
	 * @return the applyURL
	 */
	public String getApplyURL() {
		return applyURL;
	}
	/**
	 * @param applyURL the applyURL to set
	 */
	public void setApplyURL(String applyURL) {
		this.applyURL = applyURL;
	}
	/**
	 * @return the cmptRoadList
	 */
	public ArrayList<CompetitionRoadInfo> getCmptRoadList() {
		// This returns the stored list itself, so changes made by the caller show up in this
		// object.
		return cmptRoadList;
	}
	/**
	 * @param cmptRoadList the cmptRoadList to set
	 */
	public void setCmptRoadList(ArrayList<CompetitionRoadInfo> cmptRoadList) {
		// This keeps the caller's list reference rather than a copy, so later edits to that list
		// affect this object.
		this.cmptRoadList = cmptRoadList;
	}
	/**
	 * @return the guildImagesList
	 */
	public ArrayList<GuildImagesInfo> getGuildImagesList() {
		return guildImagesList;
	}
	/**
	 * @param guildImagesList the guildImagesList to set
	 */
	public void setGuildImagesList(ArrayList<GuildImagesInfo> guildImagesList) {
		this.guildImagesList = guildImagesList;
	}

}
