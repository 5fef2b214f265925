/*
 * Base for map pages. Subclasses assign mapView and aMap, and this class forwards onResume,
 * onPause and onDestroy to mapView once it is set. Each page is registered with
 * RunningActivityManager from onCreate until onDestroy.
 */
package com.neusoft.gbzyapp.activity.run;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.neusoft.gbzyapp.activity.BaseActivity;

/**
 * 跑步、保存和历史路线页面的基类：持有地图，并把页面的生命周期转给地图；
 * 页面都登记在 RunningActivityManager 中，以便一起关闭
 */
public class GBZYRunningBaseActivity extends BaseActivity {

	public AMap aMap;
	public MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RunningActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mapView is null until the subclass assigns it, and any page that never assigns it skips
		// this forwarding.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		RunningActivityManager.getInstance().popActivity(this);
	}

}
