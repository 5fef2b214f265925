/*
 * Stand-in for AMap's Polyline (map SDK not served by any registry): a line on the map, made by
 * AMap.addPolyline from a copy of its options' points, kept until removed so a run can read it
 * back.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

	private List<LatLng> points;
	private float width;
	private int color;
	private boolean removed;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.getPoints());
		width = options.getWidth();
		color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
