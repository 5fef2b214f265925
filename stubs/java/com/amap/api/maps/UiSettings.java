/*
 * Stand-in for AMap's UiSettings (map SDK not served by any registry): the map's controls and
 * gestures, kept as the app sets them.
 */
package com.amap.api.maps;

public class UiSettings {

	private boolean myLocationButtonEnabled;
	private boolean rotateGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;
	private boolean tiltGesturesEnabled = true;
	private boolean scaleControlsEnabled;
	private int logoPosition;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}
