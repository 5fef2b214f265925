/*
 * Shows a finished run loaded from the local database by route id: it draws the track on an AMap
 * map, fills in distance, duration, calories, average pace and speed, and offers a save action.
 * onCreate must run initView, initMap, then initData, because drawing needs aMap. initData builds
 * cumulative distance and time lists, which a background TestTask uses to compute fastest split
 * times and altitude change; those results reach the views only through mHanlder messages. Saving
 * uploads the serialized points and run info, or writes them to cache files, then deletes the
 * route's rows and returns to GBZYRunningActivity.
 */
package com.neusoft.gbzyapp.activity.run;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.loopj.android.http.RequestParams;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑步路线保存
 */
public class GBZYRunningSaveRouteActivity extends GBZYRunningBaseActivity
		implements AMap.OnMapLoadedListener, View.OnClickListener {
	private String TAG = GBZYRunningSaveRouteActivity.class.getSimpleName();

	private TextView timeTxt;
	private TextView lichenTxt;
	private TextView costTimeTxt;
	private TextView kllTxt;
	private TextView pjPeisuTxt, pjSuduTxt;
	private TextView txtFastest1km, txtFastest5km, txtFastest10km,
			txtFastestHalfMls, txtFastestMls;
	private RelativeLayout rlFastest1km, rlFastest5km, rlFastest10km,
			rlFastesHalfMls, rlFastesMls;
	public AMap aMap;
	private GBZYDatabaseManager dataBaseManager;
	private String routeId;
	/**
	 * Run length in metres, from the intent; the display divides by 1000 and the split rows
	 * compare against 1000, 5000 and so on.
	 */
	private double totalLc;
	/**
	 * Run duration in seconds, from the intent; calories treat costTime / 3600 as hours.
	 */
	private int costTime;
	/**
	 * Compact timestamp format for the startTime and stopTime fields sent to the server and
	 * written to the cache.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
	private TextView saveTxt; // 保存该路线

	/**
	 * Route points for routeId, loaded in initData; the save path reads the first and last point,
	 * and it can only run once the save button is enabled, which needs a non-empty list.
	 */
	private List<PositionEntity> routList;
	/**
	 * Segments built by drawLineMap; a repeated coordinate ends a segment.
	 */
	List<List<PositionEntity>> tempList = new ArrayList<List<PositionEntity>>();
	/**
	 * Collects every drawn point so message 1000 can fit the camera to the whole track.
	 */
	LatLngBounds.Builder bounds = new LatLngBounds.Builder();
	/**
	 * Fastest 1, 5, 10, 21 and 42 km times in seconds, set by TestTask; 0 when the run was shorter
	 * than that distance.
	 */
	int fast1 = 0, fast5 = 0, fast10 = 0, fastHalf = 0, fastAll = 0;
	/**
	 * Serialized route points, set at the start of onSaveRun and sent either as the upload stream
	 * or as the latLng cache file.
	 */
	byte[] routeLatlng;
	/**
	 * Cumulative metres from the first point, index-aligned with timeList; both are filled by
	 * initLcFromOne.
	 */
	List<Double> lcFromOne = new ArrayList<Double>();
	/**
	 * Cost time of the point at the same index in lcFromOne, 0 for the first point.
	 */
	List<Integer> timeList = new ArrayList<Integer>();

	/**
	 * Created on the main thread with the activity, so TestTask's messages run their view updates
	 * there; 1000 fits the camera to bounds with 150 px padding, 1001 shows the results.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
						bounds.build(), 150));
				break;
			case 1001:
				// A row stays hidden unless the run reached that distance; e.g. 6200 m shows only
				// the 1 km and 5 km rows.
				if (totalLc >= 1000) {
					rlFastest1km.setVisibility(View.VISIBLE);
					txtFastest1km.setText(RunDataUtil.getTimeFormatte(fast1));
				}

				if (totalLc >= 5000) {
					rlFastest5km.setVisibility(View.VISIBLE);
					txtFastest5km.setText(RunDataUtil.getTimeFormatte(fast5));
				}
				if (totalLc >= 10000) {
					rlFastest10km.setVisibility(View.VISIBLE);
					txtFastest10km
							.setText(RunDataUtil.getTimeFormatte(fast10));
				}
				if (totalLc >= 21000) {
					rlFastesHalfMls.setVisibility(View.VISIBLE);
					txtFastestHalfMls.setText(RunDataUtil
							.getTimeFormatte(fastHalf));
				}
				if (totalLc >= 42000) {
					rlFastesMls.setVisibility(View.VISIBLE);
					txtFastestMls
							.setText(RunDataUtil.getTimeFormatte(fastAll));
				}
				txtHaibaUp.setText(upAltitude + "米");
				txtHaibaDown.setText(downAltitude + "米");
				// Save becomes possible only after results arrive and only when the route has
				// points.
				saveTxt.setEnabled(!routList.isEmpty());
				break;
			default:
				break;
			}
		}
	};
	private TextView txtHaibaUp;
	private TextView txtHaibaDown;
	/**
	 * Altitude gain and loss relative to the first point, set by initAltitude.
	 */
	double upAltitude = 0, downAltitude = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running_route_save);
		mContext = this;
		initView();
		// The MapView must receive onCreate before initMap calls getMap.
		mapView.onCreate(savedInstanceState);
		initMap();
		// initData draws on aMap, so it must follow initMap.
		initData();
	}

	/**
	 * 初始化AMap对象
	 */
	public void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setMyLocationEnabled(true);
	}

	@Override
	public void onMapLoaded() {
	}

	public void initView() {
		mapView = (MapView) findViewById(R.id.map);
		saveTxt = (TextView) findViewById(R.id.run_save);
		timeTxt = (TextView) findViewById(R.id.run_time);
		lichenTxt = (TextView) findViewById(R.id.run_lc);
		costTimeTxt = (TextView) findViewById(R.id.run_cost_time);
		kllTxt = (TextView) findViewById(R.id.run_kaluli);
		pjPeisuTxt = (TextView) findViewById(R.id.run_pjpeisu);
		pjSuduTxt = (TextView) findViewById(R.id.run_pjspide);
		txtFastest1km = (TextView) findViewById(R.id.txt_fastest_1km);
		txtFastest5km = (TextView) findViewById(R.id.txt_fastest_5km);
		txtFastest10km = (TextView) findViewById(R.id.txt_fastest_10km);
		txtFastestHalfMls = (TextView) findViewById(R.id.txt_fastest_half_mls);
		txtFastestMls = (TextView) findViewById(R.id.txt_fastest_mls);

		rlFastest1km = (RelativeLayout) findViewById(R.id.rl_fastest_1km);
		rlFastest5km = (RelativeLayout) findViewById(R.id.rl_fastest_5km);
		rlFastest10km = (RelativeLayout) findViewById(R.id.rl_fastest_10km);
		rlFastesHalfMls = (RelativeLayout) findViewById(R.id.rl_fastest_half_mls);
		rlFastesMls = (RelativeLayout) findViewById(R.id.rl_fastest_mls);
		txtHaibaUp = (TextView) findViewById(R.id.run_haiba_up);
		txtHaibaDown = (TextView) findViewById(R.id.run_haiba_down);
	}

	public void initData() {
		saveTxt.setOnClickListener(this);
		// Stays disabled until message 1001 arrives.
		saveTxt.setEnabled(false);
		dataBaseManager = new GBZYDatabaseManager(this);
		dataBaseManager.open();
		totalLc = getIntent().getDoubleExtra("totalLc", 0);
		costTime = getIntent().getIntExtra("costTime", 0);
		routeId = getIntent().getStringExtra("routeId");
		routList = dataBaseManager.queryMyRoute(routeId); // 从数据库获取该id的本次跑步路线数据

		// drawLineMap and initLcFromOne both need routList loaded first.
		drawLineMap();

		initLcFromOne();
		long startTime = 0;
		// With no points, the displayed start time falls back to now.
		if (routList.size() > 0) {
			startTime = routList.get(0).getUpdateTime();
		} else {
			startTime = System.currentTimeMillis();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		DecimalFormat df = new DecimalFormat("0.000");
		timeTxt.setText(sdf.format(new Date(startTime)));
		lichenTxt
				.setText((df.format(totalLc / 1000f) + "KM"));
		costTimeTxt.setText(RunDataUtil.getTimeFormatte(costTime));

		// Speed in metres per second. Example: 5000 m in 1500 s gives 3.333 m/s; k = (30 / 3.333)
		// * 0.15 = 1.35; with the default 60 kg, kcal = 60 * 1500 / 3600 * 1.35 = 33.75, shown as
		// 33.8 after rounding up.
		float spide = (float) (totalLc / costTime);
		float k = (30f / spide) * 0.15f;
		// Body weight from preferences, 60 when unset.
		float kg = preferencesUtil.getInt("weightNo", 60);
		float kcal = spide > 0 ? (kg * costTime / 3600) * k : 0;
		LogUtil.e(TAG, kg + "---" + k + "-------" + kcal);
		BigDecimal decimal = new BigDecimal(kcal);
		decimal = decimal.setScale(1, BigDecimal.ROUND_UP);
		kllTxt.setText(decimal + "大卡");
		// Pace is seconds per km: 1000 / 3.333 = 300 s in the example; speed is 3.333 * 3.6 =
		// 12.000 km/h.
		pjPeisuTxt.setText(RunDataUtil.getPisu(1000.0f / spide) + "/KM");
		pjSuduTxt.setText(df.format(spide * 3.6) + "km/h");
		// Fastest splits and altitude are computed off the main thread and posted back through
		// mHanlder.
		new TestTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.run_save) {
			onSaveRun(v);
		}
	}

	/**
	 * 通过GPS信息获取路径
	 */
	public void drawLineMap() {
		// Draws every segment of two or more points as an orange 10 px geodesic polyline, then
		// marks the first recorded point and the last drawn point.
		List<PositionEntity> tempLa = new ArrayList<PositionEntity>();

		if (routList.size() > 0) {
			tempLa.add(routList.get(0));
			for (int i = 1; i < routList.size(); i++) {
				// When point i repeats point i-1 the segment closes, and the extra i++ also skips
				// point i+1: A,B,B,C,D,E gives segments [A,B] and [D,E].
				if (routList.get(i).getLatitude() == routList.get(i - 1)
						.getLatitude()
						&& routList.get(i).getLongitutde() == routList.get(i - 1)
								.getLongitutde()) {
					tempList.add(tempLa);

					tempLa = new ArrayList<PositionEntity>();

					i++;
				} else {
					tempLa.add(routList.get(i));
				}
			}

			// Adds the final open segment.
			tempList.add(tempLa);
			LogUtil.e("tempList", tempList.size() + "---------");
			LatLng lastP = null;
			for (int i = 0; i < tempList.size(); i++) {
				// Single-point segments are not drawn and add nothing to bounds.
				if (tempList.get(i).size() > 1) {
					PolylineOptions options = new PolylineOptions();
					options.width(10f)
							.color(Color.argb(255, 251, 138, 64))
							.geodesic(true);
					for (PositionEntity latLng : tempList.get(i)) {
						options.add(new LatLng(latLng.getLatitude(), latLng
								.getLongitutde()));
						bounds.include(new LatLng(latLng.getLatitude(), latLng
								.getLongitutde()));
						lastP = new LatLng(latLng.getLatitude(), latLng
								.getLongitutde());
					}

					aMap.addPolyline(options);
				}
			}
			// 设置一个起点
			aMap.addMarker(new MarkerOptions()
					.period(100)
					.anchor(0.5f, 0.5f)
					.position(
							new LatLng(tempList.get(0).get(0).getLatitude(),
									tempList.get(0).get(0).getLongitutde()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_run_position2))
					.perspective(false).draggable(false));

			// lastP stays null when no segment had two points, so no end marker is placed.
			if (lastP != null) {
				// 设置一个终点
				aMap.addMarker(new MarkerOptions()
						.period(100)
						.anchor(0.5f, 0.5f)
						.position(lastP)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_run_position_end))
						.perspective(false).draggable(false));
			}
		}

	}

	public void onBack(View v) {
		finish();
	}

	public void onSaveRun(View v) {

		// Serialized before either path because both the upload and the cache write read
		// routeLatlng.
		routeLatlng = ByteDataUtil.getDataRoute(routList);
		// The upload runs asynchronously and this method continues at once; its callbacks keep
		// using in-memory fields after the database rows are removed.
		if (HttpInterface.hasNetwork(mContext)) {
			onUploadLanlng();
		} else {
			try {
				onSaveRouteIntoCache();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// An IO failure while caching returns early and keeps the database rows and
				// preferences; a JSONException does not stop the cleanup.
				return;
			}
		}
		// 清除数据库
		dataBaseManager.removeAllPostionByRouteId(routeId);
		preferencesUtil.remove("routeId");
		preferencesUtil.remove(preferencesUtil.RUN_TOTAL_TIME);
		Intent intent = new Intent();
		intent.setClass(mContext, GBZYRunningActivity.class);
		// CLEAR_TOP returns to an existing GBZYRunningActivity and drops the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 上传路线坐标点
	 */
	public void onUploadLanlng() {

		// A missing endTime extra (0) falls back to now; the start time is the first point's
		// update time.
		long endTime = getIntent().getLongExtra("endTime", 0);
		if (endTime == 0) {
			endTime = System.currentTimeMillis();
		}
		long startTime = routList.get(0).getUpdateTime();
		RequestParams param = new RequestParams();
		param.put("appId", "00100402_1.0.6");
		param.put("isShare", "0");

		param.put("memberId", userId + "");
		param.put("startTime", sf.format(startTime));
		param.put("stopTime", sf.format(endTime));
		param.put("routeId", routeId + "");
		param.put("lat", routList.get(routList.size() - 1).getLatitude() + "");
		param.put("lng", routList.get(routList.size() - 1).getLongitutde() + "");

		param.put("length", totalLc + "");
		param.put("weather", "");
		param.put("bestSpeed", "");
		param.put("worstSpeed", "");
		param.put("timeSpan", costTime + "");
		// valid is 1 when isRoutValid finds a stretch run at 130 s/km or faster.
		if (isRoutValid())
			param.put("valid", "1");
		else
			param.put("valid", "0");
		// The route bytes go as a stream part, the other fields as form values.
		InputStream latLngStream = new ByteArrayInputStream(routeLatlng);
		param.put("coordinates", latLngStream);

		String url = ConstValue.SERVER + "/DEyes/currentRouteEnd.do?"
				+ "routeId=" + routeId;
		LogUtil.e("url", "-url---->" + url);
		HttpInterface.onPost(mContext, url, param, new LoadDatahandler(mContext) {
			@Override
			public void onSuccess(String content) {

				super.onSuccess(content);

				LogUtil.e("onSuccess1", "-->" + content);

				// Stays -1 when the reply is not JSON or lacks endingStatus, so run info is then
				// not uploaded.
				long jd = -1;
				try {
					JSONObject contentJson = new JSONObject(content);
					jd = contentJson.getLong("endingStatus");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jd >= 0) {
					uploadRouteInfo();
				}

			}

			@Override
			public void onFailure(String error, String errorMessage) {
				LogUtil.e("onFailure [%s]", "onFailure----" + errorMessage);
				try {
					// A failed route upload falls back to writing all three cache files, routeInfo
					// included.
					onSaveRouteIntoCache();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * 上传跑步详细信息
	 */
	public void uploadRouteInfo() {
		// Builds the same JSON that saveRouteInfo writes; if building fails, an empty string is
		// posted.
		String runInfo = "";
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("routeId", routeId);
			json.put("tag", 3);
			json.put("isShare", 0);
			json.put("fast1", fast1);
			json.put("fast5", fast5);
			json.put("fast10", fast10);
			json.put("fastHalfhorse", fastHalf);
			json.put("falstAllHorse", fastAll);
			json.put("length", totalLc);
			json.put("descript", "");
			json.put("upAltitude", upAltitude);
			json.put("downAltitude", downAltitude);
			runInfo = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams param = new RequestParams();
		// The JSON text is sent as a stream part named str.
		param.put("str", new ByteArrayInputStream(runInfo.getBytes()));

		LogUtil.e("uploadRouteInfo", runInfo + "------");
		String url = ConstValue.getInstances().HTTP_INSERTRUNINFOR_URL;
		HttpInterface.onPost(mContext, url, param,
				new LoadDatahandler(mContext) {
					@Override
					public void onSuccess(String content) {

						super.onSuccess(content);

						LogUtil.e("onSuccess", "====content====" + content);

					}

					@Override
					public void onFailure(String error, String errorMessage) {
						LogUtil.e("onFailure", "====saveRouteInfo====");
						try {
							// Only routeInfo is cached here, since the route upload already
							// returned a non-negative endingStatus.
							saveRouteInfo();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				});
	}

	public void onSaveRouteIntoCache() throws JSONException, IOException {
		// Holds the same fields as the onUploadLanlng form, as JSON.
		long endTime = getIntent().getLongExtra("endTime", 0);
		if (endTime == 0) {
			endTime = System.currentTimeMillis();
		}
		long startTime = routList.get(0).getUpdateTime();
		JSONObject param = new JSONObject();
		param.put("appId", "00100402_1.0.6");
		param.put("isShare", "0");

		param.put("memberId", userId + "");
		param.put("startTime", sf.format(startTime));
		param.put("stopTime", sf.format(endTime));
		param.put("routeId", routeId + "");
		param.put("lat", routList.get(routList.size() - 1)
				.getLatitude() + "");
		param.put("lng", routList.get(routList.size() - 1)
				.getLongitutde() + "");
		param.put("length", totalLc + "");
		param.put("weather", "");
		param.put("bestSpeed", "");
		param.put("worstSpeed", "");
		param.put("timeSpan", costTime + "");
		if (isRoutValid())
			param.put("valid", "1");
		else
			param.put("valid", "0");

		// Writes latLngInfo, latLng and then routeInfo into a folder named by routeId under the
		// route cache path.
		FileUtil.saveBinaryFile(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId,
				"latLngInfo", param.toString().getBytes());
		FileUtil.saveBinaryFile(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId,
				"latLng", routeLatlng);
		// 保存routeInfo
		saveRouteInfo();
	}

	public void saveRouteInfo() throws IOException {
		// Same keys as uploadRouteInfo, including fastHalfhorse and falstAllHorse.
		String runInfo = "";
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("routeId", routeId);
			json.put("tag", 3);
			json.put("isShare", 0);
			json.put("fast1", fast1);
			json.put("fast5", fast5);
			json.put("fast10", fast10);
			json.put("fastHalfhorse", fastHalf);
			json.put("falstAllHorse", fastAll);
			json.put("length", totalLc);
			json.put("descript", "");
			json.put("upAltitude", upAltitude);
			json.put("downAltitude", downAltitude);
			runInfo = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FileUtil.saveBinaryFile(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId,
				"routeInfo", runInfo.getBytes());
	}

	/**
	 * 获取每一个坐标点到起点距离列表
	 */
	public void initLcFromOne() {
		// Adds the AMapUtils straight-line distance between consecutive kept points; a repeated
		// coordinate skips that point and the next, the same gap drawLineMap leaves, so the gap
		// adds no distance. Example: A, then B 400 m on, then C 700 m further gives [0, 400,
		// 1100].
		double tempLc = 0.0;
		for (int i = 0; i < routList.size(); i++) {
			if (i == 0) {
				lcFromOne.add(tempLc);
				// Both lists grow together, one entry per kept point.
				timeList.add(0);
			} else if (routList.get(i - 1).getLatitude() == routList.get(i)
					.getLatitude()
					&& routList.get(i - 1).getLongitutde() == routList.get(i)
							.getLongitutde()) {
				i++;
			} else {
				tempLc += AMapUtils.calculateLineDistance(
						new LatLng(routList.get(i - 1).getLatitude(),
								routList.get(i - 1).getLongitutde()),
						new LatLng(routList.get(i).getLatitude(), routList
								.get(i).getLongitutde()));
				lcFromOne.add(tempLc);
				timeList.add(routList.get(i).getCostTime());
			}
		}
		if (timeList.size() < lcFromOne.size()) {
			int m = lcFromOne.size() - timeList.size();
			for (int i = 0; i < m; i++) {
				lcFromOne.remove(lcFromOne.size() - 1);
			}
		}
		LogUtil.e("initLcFromOne", lcFromOne.size() + "------->"
				+ timeList.size() + "----");
	}

	public boolean isRoutValid() {
		int temTime = 0;
		int time = 0;
		// Short runs use overall pace: 500 m in 60 s gives 60 * 1000 / 500 = 120 s/km, which is
		// valid.
		if (totalLc < 1000) {
			return costTime * 1000 / totalLc <= 130;
		}
		double tempLc = 0;
		int j = 0;
		// Two-pointer scan: for each start i, j moves to the first point over 1000 m away; j is
		// not reset because lcFromOne never decreases, so a later start never needs an earlier
		// end.
		for (int i = 0; i < lcFromOne.size(); i++) {

			for (j = j; j < lcFromOne.size(); j++) {
				tempLc = lcFromOne.get(j) - lcFromOne.get(i);
				if (tempLc > 1000) {
					temTime = time;
					try {
						temTime = getPs(timeList.get(j) - timeList.get(i),
								tempLc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// time keeps the lowest pace so far, with 0 meaning none yet.
					if (time > temTime || time == 0) {
						time = temTime;
					}
					// Returns at the first window at 130 s/km or faster; otherwise moves on to the
					// next start.
					if (time <= 130) {
						return true;
					} else {
						break;
					}
				}
			}
		}
		return false;
	}

	public int getFastTime(int lc) {
		// Target distance in metres; a shorter run returns 0.
		double mbLC = lc * 1000;
		int time = 0;
		int temTime = 0;
		if (totalLc < mbLC) {
			return 0;
		}
		double tempLc = 0;
		int j = 0;
		// Same sliding window as isRoutValid, but every start is checked and the lowest
		// seconds-per-km pace of any window longer than the target is returned, not a total time.
		for (int i = 0; i < lcFromOne.size(); i++) {
			for (j = j; j < lcFromOne.size(); j++) {
				tempLc = lcFromOne.get(j) - lcFromOne.get(i);
				if (tempLc > mbLC) {
					temTime = time;
					try {
						temTime = getPs(timeList.get(j) - timeList.get(i),
								tempLc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (time > temTime || time == 0) {
						time = temTime;
					}
					break;
				}
			}
		}
		return time;
	}

	public int getPs(int time, double lc) {
		// Seconds per 1000 m, truncated: 303 s over 1010 m gives 300; a zero or negative distance
		// returns the raw time.
		if (lc > 0) {
			return (int) (time * 1000 / lc);
		} else {
			return time;
		}
	}

	/**
	 * Waits two seconds in the background, computes altitude and splits, then posts messages so
	 * views update on the main thread.
	 */
	class TestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread th = new Thread();
				th.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				initAltitude();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// getFastTime returns pace per km, so multiplying by the km count gives the time: 300
			// s/km over 5 km is 1500 s.
			fast1 = getFastTime(1);
			fast5 = getFastTime(5) * 5;
			fast10 = getFastTime(10) * 10;
			fastHalf = getFastTime(21) * 21;
			fastAll = getFastTime(42) * 42;
			// The camera fit is posted before the result texts.
			mHanlder.sendEmptyMessage(1000);
			mHanlder.sendEmptyMessage(1001);
			return null;
		}
	}

	public void initAltitude() throws Exception {
		// Gain is the highest altitude minus the first, loss the first minus the lowest: [50, 62,
		// 45, 58] gives 12 up and 5 down; an empty list leaves both at 0.
		List<Double> altitudeList = RunDataUtil.getHaiba(routList);
		if (altitudeList.size() > 0) {
			upAltitude = altitudeList.get(0);
			downAltitude = altitudeList.get(0);
		}

		for (Double pe : altitudeList) {
			upAltitude = (upAltitude > pe.doubleValue()) ? upAltitude
					: pe.doubleValue();
			downAltitude = (downAltitude > pe.doubleValue()) ? pe.doubleValue()
					: downAltitude;
		}
		try {
			if (altitudeList.size() > 0) {
				upAltitude = upAltitude - altitudeList.get(0);
				downAltitude = altitudeList.get(0) - downAltitude;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
