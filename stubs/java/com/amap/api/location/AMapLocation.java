/*
 * Stand-in for AMap's AMapLocation (location SDK not served by any registry): an Android Location
 * as the device delivered it. The city is the Location's "city" extra, which only a network fix
 * would carry (a GPS fix has none, so getCity() is null).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return getExtras() == null ? null : getExtras().getString("city");
	}
}
