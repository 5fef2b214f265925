/*
 * Gathers everything for one cached route that has not been uploaded: the directory id, a display
 * name, two JSON texts, two binary blobs and a parsed summary. The byte arrays are stored and
 * returned as the same references, so every holder sees any change made to them.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 缓存在 ROUTE_CACHE_PATH/<routeId>/ 下、还没有上传的一条路线
 */
public class RouteCacheEntity {

	/**
	 * routeId（目录名）
	 */
	private String id;
	/**
	 * 显示的名字
	 */
	private String name;
	/**
	 * latLngInfo 文件的内容（JSON）
	 */
	private String latLngInfo;
	/**
	 * routeInfo 文件的内容（JSON）
	 */
	private String routeInfo;
	/**
	 * latLng 文件：路线的二进制数据
	 */
	private byte[] routeLatlng;
	/**
	 * step 文件：步数的二进制数据
	 */
	private byte[] stepByte;
	/**
	 * Parsed summary, set on its own, so it can be null while the raw JSON strings are already
	 * present.
	 */
	private RouteCacheItemEntity item;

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

	public String getLatLngInfo() {
		return latLngInfo;
	}

	public void setLatLngInfo(String latLngInfo) {
		this.latLngInfo = latLngInfo;
	}

	public String getRouteInfo() {
		return routeInfo;
	}

	public void setRouteInfo(String routeInfo) {
		this.routeInfo = routeInfo;
	}

	public byte[] getRouteLatlng() {
		return routeLatlng;
	}

	public void setRouteLatlng(byte[] routeLatlng) {
		this.routeLatlng = routeLatlng;
	}

	public byte[] getStepByte() {
		return stepByte;
	}

	public void setStepByte(byte[] stepByte) {
		this.stepByte = stepByte;
	}

	public RouteCacheItemEntity getItem() {
		return item;
	}

	public void setItem(RouteCacheItemEntity item) {
		this.item = item;
	}

}
