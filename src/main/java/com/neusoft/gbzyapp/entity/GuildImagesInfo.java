/*
 * Holds one match photo: its file name and the full address built from it.
 */
package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * 赛事图片（GETCOMPETITIONDETAIL_URL的cmptPhotos，由ParseJSONTools填充）；
 * 随CompetitionDetailInfo一起序列化
 */
public class GuildImagesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoName;
	/**
	 * 图片的完整地址，由photoName拼出
	 */
	private String originalpic;

	public String getPhotoName() {
		return photoName;
	}

	/**
	 * Null until a caller stores the built address with setOriginalpic.
	 */
	public String getOriginalpic() {
		return originalpic;
	}

	public void setOriginalpic(String originalpic) {
		this.originalpic = originalpic;
	}

}
