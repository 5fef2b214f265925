/*
 * On each broadcast, asks LocationService for one location fix. When the fix arrives as a message
 * on the handler, it is stored as a record if it is the first location of today or lies at least
 * 2000 metres from today's last stored one. onReceive sets the database manager before the request
 * goes out, and the handler reads it later.
 */
package com.neusoft.gbzyapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Set again on every onReceive call and read by the handler when the fix arrives.
	 */
	public GBZYRecordDBManager dataBaseManager;
	private RecordEntity recordEntity;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the receiver, so
	 * fixes are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LocationService.LOCATION_L_L_NAME:// 收到定位结果，离上次位置足够远时记录
				// Reads the last location stored under today's first second, the same day key
				// LocationService puts on each record.
				RecordEntity cacheRecordEntity = dataBaseManager.quaryLastLocationFromRecord(DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
				recordEntity = (RecordEntity) msg.obj;
				if (recordEntity != null) {
					if (cacheRecordEntity == null) {
						dataBaseManager.insertRecord(recordEntity);
					} else {
						// calculateLineDistance returns metres; for example, a fix 1500 m from the
						// last stored point is skipped and one 2500 m away is inserted.
						float distance = AMapUtils.calculateLineDistance(new LatLng(cacheRecordEntity.getLatitude(), cacheRecordEntity.getLongitude()), new LatLng(recordEntity.getLatitude(), recordEntity.getLongitude()));
						if (distance >= 2000) {
							dataBaseManager.insertRecord(recordEntity);
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		new PreferencesUtil(context, "setting_share", Context.MODE_PRIVATE);
		dataBaseManager = GBZYApplication.getInstance().initRecordDb();
		// Hands this handler to the shared LocationService, replacing any handler it held before.
		LocationService.getInstance().requestLocation(mHandler);
	}

}
