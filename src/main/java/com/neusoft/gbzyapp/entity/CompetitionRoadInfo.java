package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * Serializable because CompetitionDetailInfo carries a list of these and serializes every element.
 */
public class CompetitionRoadInfo implements Serializable {

	/**
	 * This must stay fixed for previously serialized road entries to read back.
	 */
	private static final long serialVersionUID = 8994390238727327327L;

	private int  cmptRoadId;
	private String cmptRoadName;
	private String cmptRoadDesc;
	/**
	 * @return the cmptRoadId
	 */
	public int getCmptRoadId() {
		return cmptRoadId;
	}
	/**
	 * @param cmptRoadId the cmptRoadId to set
	 */
	public void setCmptRoadId(int cmptRoadId) {
		this.cmptRoadId = cmptRoadId;
	}
	/**
	 * @return the cmptRoadName
	 */
	public String getCmptRoadName() {
		return cmptRoadName;
	}
	/**
	 * @param cmptRoadName the cmptRoadName to set
	 */
	public void setCmptRoadName(String cmptRoadName) {
		this.cmptRoadName = cmptRoadName;
	}
	/**
	 * @return the cmptRoadDesc
	 */
	public String getCmptRoadDesc() {
		return cmptRoadDesc;
	}
	/**
	 * @param cmptRoadDesc the cmptRoadDesc to set
	 */
	public void setCmptRoadDesc(String cmptRoadDesc) {
		this.cmptRoadDesc = cmptRoadDesc;
	}
	
	
	
}
