/*
 * Stand-in for AMap's BitmapDescriptorFactory (map SDK not served by any registry).
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
