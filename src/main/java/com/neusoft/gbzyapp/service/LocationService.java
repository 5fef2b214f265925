/*
 * Lazily created singleton that wraps the AMap location manager. requestLocation stores a handler
 * and starts network-only updates, and the listener turns a fix into messages for that handler,
 * then removes itself. A fix that has a city name first sends the city, minus its last character,
 * as LOCATION_CITY_NAME; every non-null fix is then wrapped in a type 2 RecordEntity and sent as
 * LOCATION_L_L_NAME. The handler is held in one field, so the most recent caller of
 * requestLocation gets the result. getLocationAddr works separately, reverse-geocoding a point and
 * delivering a short place text through the Message it is given.
 */
package com.neusoft.gbzyapp.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;

import java.util.List;

public class LocationService {
	/**
	 * Message codes: 0 carries a city String and 2 carries a RecordEntity; AlarmReceiver acts only
	 * on 2.
	 */
	public static final int LOCATION_CITY_NAME = 0;
	public static final int LOCATION_L_L_NAME = 2;
	private static LocationService instance;
	private LocationManagerProxy mAMapLocationManager;
	private Handler mHandler;

	public static LocationService getInstance() {
		if (instance == null) {
			instance = new LocationService();
		}
		return instance;
	}

	private LocationService() {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(GBZYApplication.getInstance());
		}
	}

	public void requestLocation(Handler handler) {
		this.mHandler = handler;
		// GPS is switched off and the "lbs" provider is asked for updates every 5000 ms or 10 m,
		// so fixes come from network positioning.
		mAMapLocationManager.setGpsEnable(false);
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, locationListener);
	}

	/**
	 * Stops updates; a later requestLocation registers the same listener again.
	 */
	public void onDestory() {
		if (mAMapLocationManager != null && locationListener != null) {
			mAMapLocationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * One listener serves every request; only the AMapLocation overload does anything, and the
	 * platform callbacks are left empty.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}
		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				if (location.getCity() != null) {
					try {
						// Drops the last character of the city name, so a seven-character name is
						// sent as six characters.
						mHandler.obtainMessage(LOCATION_CITY_NAME, location.getCity().substring(0, location.getCity().length() - 1)).sendToTarget();
						mAMapLocationManager.removeUpdates(locationListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs whether or not a city was sent, so a fix that has a city yields two
				// messages to the same handler.
				try {
					RecordEntity recordEntity = new RecordEntity();
					// startTime is in seconds, while the date key is computed from milliseconds by
					// DateUtil.
					recordEntity.setStartTime(System.currentTimeMillis() / 1000);
					recordEntity.setLatitude(location.getLatitude());
					recordEntity.setLongitude(location.getLongitude());
					recordEntity.setLocation(location);
					recordEntity.setType(2);
					// This is the same day key AlarmReceiver queries with, which lets it find
					// today's last stored location.
					recordEntity.setDate(DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
					mHandler.obtainMessage(LOCATION_L_L_NAME, recordEntity).sendToTarget();
					mAMapLocationManager.removeUpdates(locationListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Starts the reverse geocode asynchronously and returns an empty string at once. The text
	 * arrives only through msg, which must already have a target handler for sendToTarget to work.
	 */
	public static String getLocationAddr(Context context, LatLng latlng, final Message msg) {
		GeocodeSearch geocoderSearch = new GeocodeSearch(context);
		LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
		// Asks for results within 200 metres of the point, in the AMap coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
				// Starts empty, so a failed search (rCode not 0) or a missing address still sends
				// the message, with an empty string.
				String regecodeAddresss = "";
				if (rCode == 0) {
					if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
						List<PoiItem> list = regeocodeResult.getRegeocodeAddress().getPois();
						// Uses the title of the first POI followed by the suffix 附近; with no POIs,
						// only the suffix is sent.
						if (list.size() > 0) {
							PoiItem poiItem = list.get(0);
							String title = poiItem.getTitle();
							regecodeAddresss = title + "附近";
						} else {
							regecodeAddresss ="附近";
						}
					}
				}
				// Sent once per callback, whatever the outcome of the search.
				msg.obj = regecodeAddresss;
				msg.sendToTarget();
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {

			}
		};
		geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
		geocoderSearch.getFromLocationAsyn(query);
		return "";
	}
}
