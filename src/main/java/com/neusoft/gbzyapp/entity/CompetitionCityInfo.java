/*
 * Holds a city that has matches: its code, its name and its match count, exposed through getters
 * only.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 有赛事的城市（GETCITYLIST_URL的cityList，由ParseJSONTools填充）
 */
public class CompetitionCityInfo {
	private int cityCode;
	private String cityName;
	/**
	 * 该城市的赛事数
	 */
	private int cityCompetition;

	public int getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public int getCityCompetition() {
		return cityCompetition;
	}

}
