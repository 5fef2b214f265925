/*
 * Stand-in for AMap's AMapLocationListener (location SDK not served by any registry): an Android
 * LocationListener that LocationManagerProxy hands each fix to as an AMapLocation.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
