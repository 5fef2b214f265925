/*
 * Stand-in for AMap's PoiItem (search SDK not served by any registry): a named place near a
 * searched point.
 */
package com.amap.api.services.core;

public class PoiItem {

	private String title;

	public PoiItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
