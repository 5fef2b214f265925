/*
 * Hosts the AMap map for a run and draws the route, first from stored data and then live. onCreate
 * loads the route's segments from the database into mapList, onReDrawMap draws them and sets
 * totalLc, and onDrawMapLine then extends the current segment point by point through drawMyLine.
 * mapList keeps one point list per segment and lineOptions one polyline per segment; onRunPause
 * starts a new entry in both, and onGiveUpRun empties both. Location fixes arrive through
 * updateMapInfo, which needs the listener the map hands over in activate. The preferences set up
 * in initData are read later by initMap and the click handlers.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.app.util.LogUtil;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.gbzyapp.util.run.RunUIUtil;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the map's LocationSource: the map calls activate and deactivate, and the fragment pushes
 * each fix itself from updateMapInfo.
 */
@SuppressLint("InflateParams")
public class RunningMapInfoFragment extends BaseFragment implements
		LocationSource {
	private final String TAG = "RunningMapInfoFragment";
	private MapView mapView;
	private AMap aMap;
	/**
	 * Latest fix given to updateMapInfo; it stays null until the first one, and the locate button
	 * and the info panel both check for that.
	 */
	private AMapLocation aMapLocation = null;
	private LinearLayout map_menu_layout;// 地图总菜单
	private Marker marker;
	private Marker startMarker;
	private ImageView btn_run_close;
	private ImageView run_location;
	private ImageView run_map_type;
	private ImageView run_map_info;
	private ImageView run_map_weather;
	private TextView run_aqi;
	private TextView run_aqi_tip;
	private RelativeLayout run_map_aqi;
	private LinearLayout run_map_info_layout;
	private ProgressBar run_gps;
	private TextView run_lat;
	private TextView run_lng;
	/**
	 * Route points grouped by segment, where the last inner list is the one new points go into;
	 * initData replaces it with the database result.
	 */
	public List<List<LatLng>> mapList = new ArrayList<List<LatLng>>();
	private long userId;
	private GBZYDatabaseManager dataBaseManager;
	private GBZYRecordDBManager recordDBManager;
	/**
	 * Polyline options kept alongside mapList; drawMyLine always extends and redraws the last
	 * entry.
	 */
	private List<PolylineOptions> lineOptions = new ArrayList<PolylineOptions>();
	/**
	 * Distance for the run: onReDrawMap sets it from all of mapList, then onDrawMapLine adds the
	 * metres between each new point and the one before it.
	 */
	public double totalLc;
	/**
	 * Handed over by the map in activate and cleared in deactivate; updateMapInfo ignores fixes
	 * while it is null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Zoom level used for the first-fix zoom and for every later recentring.
	 */
	private float mapZoom = 18;
	/**
	 * Becomes true once a location record exists for the route, found at init or written by
	 * insertLocationRecord, so that record is written at most once here.
	 */
	public boolean isInsertLocation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		LogUtil.e(TAG, "onCreate--->");
	}

	/**
	 * 初始化参数
	 */
	@Override
	public void initData() {
		preferencesUtil = new PreferencesUtil(getActivity(),
				"setting_share", Context.MODE_PRIVATE);
		userId = preferencesUtil.getLong("user_id", 0);
		dataBaseManager = new GBZYDatabaseManager(getActivity());
		dataBaseManager.open();
		String routeId = preferencesUtil.getString("routeId", "");
		// routeId falls back to the empty string when none is stored; the query result replaces
		// the initial empty list.
		mapList = dataBaseManager.queryRouteAllLatLng(routeId);
		recordDBManager = GBZYApplication.getInstance().initRecordDb();
		// The lookup runs only while the flag is false, so this step never turns a true flag back
		// to false.
		if (!isInsertLocation) {
			isInsertLocation = recordDBManager
					.checkLocationByRouteIdFromRecord(routeId);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Closes both database managers that initData opened.
		recordDBManager.close();
		dataBaseManager.close();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_run_map, null);
		initView(rootView);
		// Passes the saved state to the MapView before initMap reads its map; onResume, onPause,
		// onDestroy and onSaveInstanceState pass on the rest of the lifecycle.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initMap();
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getDefault().register(this);
		return rootView;
	}

	/**
	 * 初始化View
	 * 
	 */
	public void initView(View rootView) {
		mapView = (MapView) rootView.findViewById(R.id.map);
		map_menu_layout = (LinearLayout) rootView
				.findViewById(R.id.map_menu_layout);
		btn_run_close = (ImageView) rootView.findViewById(R.id.btn_run_close);
		run_location = (ImageView) rootView.findViewById(R.id.run_location);
		run_map_type = (ImageView) rootView.findViewById(R.id.run_map_type);
		run_map_info = (ImageView) rootView.findViewById(R.id.run_map_info);
		run_map_weather = (ImageView) rootView
				.findViewById(R.id.run_map_weather);
		run_aqi = (TextView) rootView.findViewById(R.id.run_aqi);
		run_aqi_tip = (TextView) rootView.findViewById(R.id.run_aqi_tip);
		run_map_aqi = (RelativeLayout) rootView.findViewById(R.id.run_map_aqi);
		run_map_info_layout = (LinearLayout) rootView
				.findViewById(R.id.run_map_info_layout);
		run_gps = (ProgressBar) rootView.findViewById(R.id.run_gps);
		run_lat = (TextView) rootView.findViewById(R.id.run_lat);
		run_lng = (TextView) rootView.findViewById(R.id.run_lng);
		btn_run_close.setOnClickListener(this);
		run_map_type.setOnClickListener(this);
		run_location.setOnClickListener(this);
		run_map_info.setOnClickListener(this);
		run_map_weather.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Gives EventBus a subscriber method to register; every event is ignored.
	 */
	public void onEvent(RunActionEvent event) {
	}

	/**
	 * 显示菜单
	 */
	public void onShowMenu() {
		map_menu_layout.setVisibility(View.VISIBLE);

	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Leaves map mode through the host activity, which this cast expects to be a RunActivity,
		// and hides the menu.
		case R.id.btn_run_close:
			if (getActivity() != null) {
				((RunActivity) getActivity()).turnToMapMode(false);
			}
			map_menu_layout.setVisibility(View.GONE);
			break;

		// 定位
		case R.id.run_location:
			// Recentres on the last fix at mapZoom with no tilt or bearing; before the first fix
			// it only shows a status message.
			if (aMapLocation != null)
				aMap.moveCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(new LatLng(
								aMapLocation.getLatitude(), aMapLocation
										.getLongitude()), mapZoom, 0, 0)));
			else if (getActivity() != null)
				showMessage((RunActivity) getActivity(), "正在定位...", 0);
			break;

		// 普通/卫星模式切换
		case R.id.run_map_type:
			// Switches between normal and satellite and stores 1 for satellite or 0 for normal,
			// the values that initMap and activate read back.
			if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				preferencesUtil.put("map_type", 1).commit();
			} else {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				preferencesUtil.put("map_type", 0).commit();
			}
			break;

		// 定位信息
		case R.id.run_map_info:
			showMapLocationInfo();
			break;

		case R.id.run_map_weather:
			MobclickAgent.onEvent(getActivity(),
					MobclickAgentUtils.Route_OpenIcon_WeatherIcon);
			showAQI();
			break;
		}
	}

	/**
	 * 显示当前经纬度信息
	 * 
	 */
	public void showMapLocationInfo() {
		// Toggles the panel; coordinates and GPS progress are filled only when it opens, so an
		// open panel keeps showing the values from that moment.
		if (aMapLocation != null) {
			if (run_map_info_layout.getVisibility() == View.GONE) {
				run_map_info_layout.setVisibility(View.VISIBLE);
				run_lat.setText(RunDataUtil
						.convertToSexagesimal(aMapLocation.getLatitude(), 0));
				run_lng.setText(RunDataUtil.convertToSexagesimal(
						aMapLocation.getLongitude(), 1));
				run_gps.setProgress(RunDataUtil.getGPSxinhao(aMapLocation
						.getAccuracy()));
				LogUtil.e("showMapLocationInfo",
						"run_gps---" + run_gps.getProgress());
			} else
				run_map_info_layout.setVisibility(View.GONE);
		} else
			showMessage((RunActivity) getActivity(), "暂时无法获取经纬度", 0);
	}

	/**
	 * 显示空气质量信息
	 * 
	 */
	public void showAQI() {
		if (run_map_aqi.getVisibility() == View.GONE) {
			run_map_aqi.setVisibility(View.VISIBLE);
			// Any exception while reading the activity's weather, such as a null weather object,
			// is printed, and the panel stays visible with its previous text.
			try {
				run_aqi.setText(String
						.valueOf(((RunActivity) getActivity()).weather.getAqi()));
				run_aqi_tip.setText(RunUIUtil
						.judgeAirQuilityByAQI(((RunActivity) getActivity()).weather
								.getAqi()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			run_map_aqi.setVisibility(View.GONE);
	}

	/**
	 * 初始化地图
	 */
	public void initMap() {
		// Setup runs once; later calls keep the existing map and its settings.
		if (aMap == null) {
			aMap = mapView.getMap();
			// bitmpa集合
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
			// 加图标
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icons(giflist).period(50));
			aMap.setLocationSource(this);
			aMap.setOnMapLoadedListener(onMapLoadedListener);
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_jy_cricle2));
			// A transparent stroke and fill hide the accuracy circle around the location icon.
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
			myLocationStyle.strokeWidth(0.1f);
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setLogoPosition(2);
			aMap.getUiSettings().setScaleControlsEnabled(true);
			aMap.setMyLocationEnabled(true);
			// 0 为普通地图，其余为卫星地图
			if (preferencesUtil.getInt("map_type", 0) == 0)
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			else
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			// Starts fully zoomed out; the first fix in updateMapInfo zooms in to mapZoom.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(1));
		}
	}

	/**
	 * 地图加载完成后--回调函数
	 */
	AMap.OnMapLoadedListener onMapLoadedListener = new AMap.OnMapLoadedListener() {

		// Starts location updates through the activity's service only once the map has loaded. On
		// the first run (flag still false) it sets the flag and opens the day detail. It then
		// centres on the last known position from preferences, or on the given defaults.
		@Override
		public void onMapLoaded() {
			((RunActivity) getActivity()).gService.regiterLocation();
			boolean isFirstRun = preferencesUtil.getBoolean(
					preferencesUtil.IS_FIRST_RUN, false);
			if (!isFirstRun) {
				preferencesUtil.put(preferencesUtil.IS_FIRST_RUN, true)
						.commit();
				((RunActivity) getActivity()).goSeeDayDetail();
			}
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					preferencesUtil.getFloat(
							preferencesUtil.RUN_LASTKNOW_POSITION_LAT,
							(float) 39.90869), preferencesUtil.getFloat(
							preferencesUtil.RUN_LASTKNOW_POSITION_LNG,
							(float) 116.40847))));
		}
	};

	/**
	 * 销毁监听
	 */
	@Override
	public void deactivate() {
		// From now on updateMapInfo ignores fixes until activate sets a listener again.
		mListener = null;
	}

	/**
	 * 激活监听
	 */
	public void activate() {
		// Registers the current listener again and then reapplies the stored type, adding one so
		// the stored 0 or 1 can be compared with getMapType.
		activate(mListener);
		int type = preferencesUtil.getInt("map_type", 0) + 1;
		if (type != aMap.getMapType())
			aMap.setMapType(type);
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		LogUtil.e("activate", listener + "-----");
		// updateMapInfo passes each fix to this listener so the map draws its own location dot.
		mListener = listener;
	}

	public void onGiveUpRun() {
		// Clears the map overlays and both segment lists; with startMarker reset, drawMyLine
		// places a new start marker on the next point.
		aMap.clear();
		lineOptions.clear();
		mapList.clear();
		startMarker = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	/**
	 * 地图上轨迹重绘
	 * 
	 */
	public void onReDrawMap() {
		// Distance is recomputed from every stored point before drawing.
		totalLc = RunDataUtil.getLicheng(mapList);
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		// lineoption list
		for (int i = 0; i < mapList.size(); i++) {
			// Segments of two or fewer points are not drawn and do not count toward the camera
			// bounds; for example, a segment of two points is skipped.
			if (mapList.get(i).size() > 2) {
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.width(10).color(Color.argb(255, 251, 138, 64))
						.geodesic(true);
				for (LatLng p : mapList.get(i)) {
					lineOptions.add(polylineOptions.add(p));
					boundsBuilder.include(p);
				}
				aMap.addPolyline(polylineOptions);
			}
		}
		// Adds an empty polyline as the current one, so live points start a new line instead of
		// extending a stored one.
		lineOptions.add(new PolylineOptions().width(10)
				.color(Color.argb(255, 251, 138, 64)).geodesic(true));
		// 当有轨迹点时生成一个marker
		if (mapList.size() > 0 && mapList.get(0).size() > 0)
			startMarker = aMap
					.addMarker(new MarkerOptions().period(100).anchor(0.5f,
							0.5f).position(mapList.get(0).get(0))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_run_position2))
							.perspective(false).draggable(false));
		// If the bounds cannot be built or applied, the exception is printed and the camera stays
		// where it is.
		try {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					boundsBuilder.build(), 150));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Latest point given to onDrawMapLine; onRunPause stores it as the pause position.
	 */
	PositionEntity lastPosition;

	/**
	 * add Line
	 * 
	 */
	public void onDrawMapLine(PositionEntity myLatLng) {
		lastPosition = myLatLng;
		// Creates the first segment when none exists, as on a fresh route or after onGiveUpRun.
		if (mapList.size() == 0) {
			mapList.add(new ArrayList<LatLng>());
		}
		int index = mapList.size() - 1;
		mapList.get(index).add(
				new LatLng(myLatLng.getLatitude(), myLatLng.getLongitutde()));

		// Only points within the same segment add distance, so the gap across a pause is not
		// counted: with A and B in one segment and C after a pause, only A to B is added.
		if (mapList.get(index).size() > 1) {
			totalLc += AMapUtils.calculateLineDistance(mapList.get(index).get(
					mapList.get(index).size() - 1), mapList.get(index).get(
					mapList.get(index).size() - 2));
		}
		drawMyLine(myLatLng);
	}

	/**
	 * Line shown for the current segment; it is removed and added again with each point, and
	 * onRunPause drops the reference so the paused segment's line stays drawn.
	 */
	private Polyline polyline;

	/**
	 * 绘制路线
	 * 
	 * @param myLatLng
	 *            最新的点
	 */
	public void drawMyLine(PositionEntity myLatLng) {
		// Makes sure there is a current polyline to extend.
		if (lineOptions.size() == 0) {// 如果为空则新建线路
			lineOptions.add(new PolylineOptions().width(10).color(-292288)
					.geodesic(true));
		}
		// 起点
		if (mapList.size() >= 1 && mapList.get(0).size() >= 1
				&& startMarker == null) {
			// The first point of a run places the start marker and puts mapList's first point into
			// the first polyline, without drawing a line yet.
			startMarker = aMap
					.addMarker(new MarkerOptions()
							.period(100)
							.anchor(0.5f, 0.5f)
							.position(
									new LatLng(myLatLng.getLatitude(), myLatLng
											.getLongitutde()))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_run_position2))
							.perspective(false).draggable(false));
			lineOptions.get(0).add(mapList.get(0).get(0));

		} else {

			// Any later point extends the last polyline options, and the old line on the map is
			// swapped for one built from them.
			lineOptions.get(lineOptions.size() - 1).add(
					new LatLng(myLatLng.getLatitude(), myLatLng.getLongitutde()));
			if (null != polyline) {
				polyline.remove();
			}
			// A line needs at least two points, so a segment with one point draws nothing.
			if (lineOptions.get(lineOptions.size() - 1).getPoints().size() > 1) {
				try {
					polyline = aMap.addPolyline(lineOptions.get(lineOptions
							.size() - 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public void updateMapInfo(AMapLocation location) {
		// Fixes are dropped until the map has activated this location source.
		if (mListener != null && location != null) {
			if (!isInsertLocation) {
				insertLocationRecord(location);
			}
			mListener.onLocationChanged(location);// 显示系统小蓝点
			// Only the first fix zooms in from the zoomed-out start; after that the camera follows
			// each fix at mapZoom.
			if (aMapLocation == null) {// 第一次定位，放大地图
				aMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoom));
			}
			aMapLocation = location;
			marker.setPosition(new LatLng(aMapLocation.getLatitude(),
					aMapLocation.getLongitude()));
			aMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(new LatLng(
							aMapLocation.getLatitude(), aMapLocation
									.getLongitude()), mapZoom, 0, 0)));
		}
	}

	/**
	 * 保存断点，生成新的线路
	 */
	public void onRunPause() {
		// Stores the pause position only if a point was drawn. It then drops the line reference so
		// the next redraw keeps the paused line, and starts new polyline options and a new point
		// list together as the next segment.
		if (lastPosition != null)
			dataBaseManager.insertMyPausePosition(userId, lastPosition);
		polyline = null;
		lineOptions.add(new PolylineOptions().width(10).color(-292288)
				.geodesic(true));
		mapList.add(new ArrayList<LatLng>());
	}

	// 第一次定位后写入一次数据库
	public void insertLocationRecord(AMapLocation location) {
		// The flag is set first so later fixes skip this insert.
		isInsertLocation = true;
		RecordEntity recordEntity = new RecordEntity();
		recordEntity.setType(2);
		recordEntity.setDate(DateUtil
				.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
		recordEntity.setLatitude(location.getLatitude());
		recordEntity.setRouteId(preferencesUtil.getString("routeId", ""));
		recordEntity.setLongitude(location.getLongitude());
		// The stored run start time is divided by 1000; a stored 90000 becomes 90.
		recordEntity.setStartTime(preferencesUtil.getLong(
				preferencesUtil.RUN_START_TIME, 0) / 1000);
		GBZYApplication.getInstance().initRecordDb().insertRecord(recordEntity);
	}
}
