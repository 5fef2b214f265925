/*
 * Holds a searched runner or stranger as a String id and a name.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 搜索到的跑友/陌生人（searchGefriend的friendList、stranger）
 */
public class GefriendEntity {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
