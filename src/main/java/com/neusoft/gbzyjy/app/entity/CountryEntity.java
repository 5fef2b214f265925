/*
 * Holds one country or region entry read back from a serialised list. The constructor leaves
 * status at 0, so every entry starts unselected until setStatus is called.
 */
package com.neusoft.gbzyjy.app.entity;

import java.io.Serializable;

/**
 * 国家和地区的区号；GBZYJYCountryActivity 从 asset country_code/country_code
 * 读出一个序列化的 List<CountryEntity>
 */
public class CountryEntity implements Serializable {

	/**
	 * asset 中的数据是按这个版本号序列化的，不能改
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 国家或地区名，如 "中国"
	 */
	private String name;
	/**
	 * 区号，如 "0086"
	 */
	private String code;
	/**
	 * 所在分组（名称拼音的首字母），如 "Z"
	 */
	private String key;
	/**
	 * 1 = 当前选中
	 */
	private int status;

	public CountryEntity(String name, String code, String key) {
		this.name = name;
		this.code = code;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getKey() {
		return key;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Only the value 1 has a stated meaning; any other value counts as not selected.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
