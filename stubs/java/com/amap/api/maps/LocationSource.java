/*
 * Stand-in for AMap's LocationSource (map SDK not served by any registry): what the app gives the
 * map to feed its location dot. The map activates it with a listener when its location layer is
 * on, and the app hands that listener each fix.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
