/*
 * Builds the whole info window for a tapped run-map marker, labeling it by the marker's period.
 * Period 100 shows 起点 and any other value shows 跑友. A fresh view is inflated on every call.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.neusoft.smxk.app.R;

/**
 * 跑步地图上标记的信息窗：起点标记（period 100）显示“起点”，跑友标记（period 为跑友id）显示“跑友”
 */
public class GBZYJYInfoWindowAdapter implements AMap.InfoWindowAdapter {

	private Context context;

	public GBZYJYInfoWindowAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = LayoutInflater.from(context).inflate(R.layout.running_person_info_window, null);
		TextView nameTxt = (TextView) view.findViewById(R.id.person_name);
		nameTxt.setText(marker.getPeriod() == 100 ? "起点" : "跑友");
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// All content is supplied by getInfoWindow, so this returns no separate contents view.
		return null;
	}

}
