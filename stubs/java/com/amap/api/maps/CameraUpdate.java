/*
 * Stand-in for AMap's CameraUpdate (map SDK not served by any registry): a change of the camera,
 * made by CameraUpdateFactory and applied by AMap.moveCamera. Unset parts (null or NaN) keep the
 * camera's current value.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	LatLng target;
	float zoom = Float.NaN;
	float tilt = Float.NaN;
	float bearing = Float.NaN;
}
