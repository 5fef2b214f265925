/*
 * Holds a runner's or the user's profile: identity, display names, city, gender, school, running
 * state, body size, privacy choices, reminder setting and last known position. It is Serializable
 * so the settings page can hand it to the profile editor through an Intent.
 */
package com.neusoft.gbzyapp.entity;

import java.io.Serializable;

/**
 * 跑友/用户资料（设置页由SETTING_PERSON_INFO_URL的返回手工填入，经Intent传给资料编辑页；
 * 跑步页的跑友列表来自 gbzy_runner 表）
 */
public class PersonEntity implements Serializable {

	/**
	 * Kept fixed so the object passed through the Intent reads back as the same class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 跑友的用户id
	 */
	private long id;
	/**
	 * 用户名
	 */
	private String name;
	/**
	 * 头像版本
	 */
	private String headImg;
	private String nickName;
	/**
	 * "省 市"
	 */
	private String userCity;
	/**
	 * "男" / "女"
	 */
	private String userGender;
	private String userSchool;
	/**
	 * 1 = 在跑（列表中显示标记）
	 */
	private int state;
	/**
	 * 身高 cm
	 */
	private int height;
	/**
	 * 体重 kg
	 */
	private int weight;
	/**
	 * 隐私：对谁公开
	 */
	private int publicObject;
	/**
	 * 隐私：公开哪些内容（按位）
	 */
	private int publicContent;
	/**
	 * 提醒设置
	 */
	private int warnSet;
	/**
	 * 最后一个定位点
	 */
	private PositionEntity position;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Province and city share one string separated by a space; split on the space to get both
	 * back.
	 */
	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserSchool() {
		return userSchool;
	}

	public void setUserSchool(String userSchool) {
		this.userSchool = userSchool;
	}

	public int getState() {
		return state;
	}

	/**
	 * Whole centimetres, so a height like 175.5 cannot be stored exactly.
	 */
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getPublicObject() {
		return publicObject;
	}

	public void setPublicObject(int publicObject) {
		this.publicObject = publicObject;
	}

	/**
	 * Each bit stands for one item of content; test it with a mask rather than comparing the whole
	 * value.
	 */
	public int getPublicContent() {
		return publicContent;
	}

	public void setPublicContent(int publicContent) {
		this.publicContent = publicContent;
	}

	public void setWarnSet(int warnSet) {
		this.warnSet = warnSet;
	}

	public PositionEntity getPosition() {
		return position;
	}

	public void setPosition(PositionEntity position) {
		this.position = position;
	}

}
