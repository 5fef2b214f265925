/*
 * Stand-in for AMap's Marker (map SDK not served by any registry): a marker on the map, made by
 * AMap.addMarker from its options, kept so a run can read it back.
 */
package com.amap.api.maps.model;

public class Marker {

	private LatLng position;
	private int period;

	public Marker(MarkerOptions options) {
		position = options.position;
		period = options.period;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public int getPeriod() {
		return period;
	}

	/** The info window needs a screen of its own, which this stand-in has not. */
	public void showInfoWindow() {
	}
}
