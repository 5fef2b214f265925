/*
 * One row of the angel ranking: a name and its description text, both plain strings.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 天使排行中的一行（SETTINGANGLERANK_URL的list，由ParseJSONTools填充）
 */
public class SettingAngleRankInfo {

	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

}
