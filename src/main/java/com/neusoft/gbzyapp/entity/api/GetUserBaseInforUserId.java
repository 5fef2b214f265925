/*
 * Profile of one user: nickname, gender text, age, height, weight and daily calorie goal. The same
 * shape serves as the download reply and as the upload body. It is Serializable, so instances can
 * be written out with Java serialization.
 */
package com.neusoft.gbzyapp.entity.api;

import java.io.Serializable;

/**
 * 用户基本信息（getUserBaseInforUserId的返回；也作为setUserBaseInfor的上传内容）
 */
public class GetUserBaseInforUserId implements Serializable {

	/**
	 * Fixed serialization version; changing it makes earlier serialized profiles unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Free text; no length or null check is done here.
	 */
	private String nickName;
	/**
	 * "男" / "女"
	 */
	private String userGender;
	/**
	 * Age, height, weight and calorie goal are all whole ints with no range check.
	 */
	private int age;
	/**
	 * 身高 cm
	 */
	private int height;
	/**
	 * 体重 kg
	 */
	private int weight;
	/**
	 * 每日卡路里目标
	 */
	private int caloriGoal;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Whole kilograms only: a double weight such as 70.5 from a weight record has to be rounded or
	 * cast by the caller, and a cast stores 70.
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getCaloriGoal() {
		return caloriGoal;
	}

	public void setCaloriGoal(int caloriGoal) {
		this.caloriGoal = caloriGoal;
	}

}
