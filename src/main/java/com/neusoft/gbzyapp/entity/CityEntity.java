/*
 * Holds one province or city: its id and name, and for a city also the id of its province.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 省份/城市（citys.db 的 provinces、citys 表）
 */
public class CityEntity {
	private int id;
	private String name;
	/**
	 * 所属省份的id（只有城市有）
	 */
	private int proId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

}
