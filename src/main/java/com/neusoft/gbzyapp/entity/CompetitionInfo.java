package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * Serializable so it can be serialized with Java serialization. It holds only primitives and
 * Strings, so serialization needs nothing more.
 */
public class CompetitionInfo implements Serializable {

	/**
	 * This value is the same as in CompetitionDetailInfo. Changing it breaks reading previously
	 * serialized CompetitionInfo objects.
	 */
	private static final long serialVersionUID = 1412194048571416819L;

	private int cmptId;
	private String cmptName;
	/**
	 * startTime and stopTime are stored as given. Nothing here checks that stopTime is not before
	 * startTime.
	 */
	private long startTime;
	private long stopTime;
	private int cmptCapacity;
	private String imgId;
	private int cmptLength;
	private int cmptStarLevel;
	/**
	 * This is an int rather than a boolean, so values other than 0 and 1 pass through unchanged.
	 */
	private int cmptFavorByMe;
	private String competitionImageUrl;

	/**
	 * @return the cmptFavorByMe
	 */
	public int getCmptFavorByMe() {
		return cmptFavorByMe;
	}

	/**
	 * @param cmptFavorByMe
	 *            the cmptFavorByMe to set
	 */
	public void setCmptFavorByMe(int cmptFavorByMe) {
		this.cmptFavorByMe = cmptFavorByMe;
	}

	/**
	 * @return the cmptStarLevel
	 */
	public int getCmptStarLevel() {
		return cmptStarLevel;
	}

	/**
	 * @param cmptStarLevel
	 *            the cmptStarLevel to set
	 */
	public void setCmptStarLevel(int cmptStarLevel) {
		this.cmptStarLevel = cmptStarLevel;
	}

	/**
	 * @return the cmptId
	 */
	public int getCmptId() {
		return cmptId;
	}

	/**
	 * @param cmptId
	 *            the cmptId to set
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
	 * @param cmptName
	 *            the cmptName to set
	 */
	public void setCmptName(String cmptName) {
		this.cmptName = cmptName;
	}

	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the stopTime
	 */
	public long getStopTime() {
		return stopTime;
	}

	/**
	 * @param stopTime
	 *            the stopTime to set
	 */
	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	/**
	 * @return the cmptCapacity
	 */
	public int getCmptCapacity() {
		return cmptCapacity;
	}

	/**
	 * @param cmptCapacity
	 *            the cmptCapacity to set
	 */
	public void setCmptCapacity(int cmptCapacity) {
		this.cmptCapacity = cmptCapacity;
	}

	/**
	 * @return the cmptLength
	 */
	public int getCmptLength() {
		return cmptLength;
	}

	/**
	 * @param cmptLength
	 *            the cmptLength to set
	 */
	public void setCmptLength(int cmptLength) {
		this.cmptLength = cmptLength;
	}

	/**
	 * @return the imgId
	 */
	public String getImgId() {
		return imgId;
	}

	/**
	 * @param imgId
	 *            the imgId to set
	 */
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	/**
	 * @return the competitionImageUrl
	 */
	public String getCompetitionImageUrl() {
		return competitionImageUrl;
	}

	/**
	 * @param competitionImageUrl
	 *            the competitionImageUrl to set
	 */
	public void setCompetitionImageUrl(String competitionImageUrl) {
		this.competitionImageUrl = competitionImageUrl;
	}

}
