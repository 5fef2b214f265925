/*
 * Stand-in for AMap's GeocodeSearch (search SDK and its geocoding server not served by any
 * registry). There is no server: a point-to-address search answers the app's listener, posted on
 * the main thread with code 0 (success), with the point's coordinates as the address text and as
 * the one nearby place's title.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

	/** Coordinate system name: the map's own. */
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener target = listener;
		if (target == null) {
			return;
		}
		LatLonPoint p = query.getPoint();
		String text = String.format(Locale.US, "%.5f,%.5f", p.getLatitude(), p.getLongitude());
		List<PoiItem> pois = new ArrayList<PoiItem>();
		pois.add(new PoiItem(text));
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(text, pois));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onRegeocodeSearched(result, 0);
			}
		});
	}
}
