/*
 * Stand-in for AMap's BitmapDescriptor (map SDK not served by any registry): names the drawable
 * resource a marker or the location dot shows.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

}
