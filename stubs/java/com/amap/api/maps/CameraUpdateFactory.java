/*
 * Stand-in for AMap's CameraUpdateFactory (map SDK not served by any registry). Fitting bounds
 * centres the camera on them and keeps the zoom.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		CameraUpdate update = new CameraUpdate();
		update.zoom = zoom;
		return update;
	}

	public static CameraUpdate changeLatLng(LatLng target) {
		CameraUpdate update = new CameraUpdate();
		update.target = target;
		return update;
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		CameraUpdate update = new CameraUpdate();
		update.target = bounds.getCenter();
		return update;
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		CameraUpdate update = new CameraUpdate();
		update.target = position.target;
		update.zoom = position.zoom;
		update.tilt = position.tilt;
		update.bearing = position.bearing;
		return update;
	}
}
