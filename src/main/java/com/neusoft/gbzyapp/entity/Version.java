/*
 * Serializable holder for update information: latest version, download location, release notes and
 * an update flag, all kept as Strings.
 */
package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

public class Version implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after recompiling, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1459709794737367560L;
	// 当前最新版本号 
	private String latestVersion;
	// 安装包下载位置
	private String downloadURL;
	// 版本说明
	private String versionText;
	// 是否需要更新标志
	private String needUpdate;
	public String getLatestVersion() {
		return latestVersion;
	}
	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	public String getVersionText() {
		return versionText;
	}
	public void setVersionText(String versionText) {
		this.versionText = versionText;
	}
	/**
	 * The update flag is a String, so callers compare its text rather than testing a boolean.
	 */
	public String getNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(String needUpdate) {
		this.needUpdate = needUpdate;
	}
	
}
