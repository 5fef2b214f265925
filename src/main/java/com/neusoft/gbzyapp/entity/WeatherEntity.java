/*
 * Weather for the run page: an integer air-quality index plus two display strings. The temperature
 * is text, so it is shown as received.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 跑步页的天气
 */
public class WeatherEntity {

	/**
	 * 空气质量指数（pm25）
	 */
	private int aqi;
	/**
	 * 天气描述
	 */
	private String weather;
	/**
	 * 温度
	 */
	private String wendu;

	public int getAqi() {
		return aqi;
	}

	public void setAqi(int aqi) {
		this.aqi = aqi;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWendu(String wendu) {
		this.wendu = wendu;
	}

}
