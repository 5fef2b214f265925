/*
 * Stand-in for AMap's Marker (map SDK not served by any registry): a marker on the map, made by
 * AMap.addMarker from its options, kept so a run can read it back.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class Marker {

	private LatLng position;
	private ArrayList<BitmapDescriptor> icons;
	private int period;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.position;
		icons = options.icons;
		period = options.period;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}

	public int getPeriod() {
		return period;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
