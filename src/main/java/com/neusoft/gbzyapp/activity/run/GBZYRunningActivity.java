/*
 * Runs a live run-tracking screen on an AMap map: a bound GBZYGPSService reports locations,
 * recorded positions and elapsed time through an ICallback, and each report is posted to mHandler
 * so that the map and the text fields change on the handler's thread. Recorded points are kept in
 * mapList as one list per segment, and a new segment begins at each pause. lineOptions holds the
 * matching polyline options, and totalLc adds up the distance between consecutive points within a
 * segment. The route id, total time and pause flag are kept in preferences, and the positions are
 * kept in the database, so an unsaved run can be reloaded at startup or after the activity is
 * recreated. A press-and-hold lock icon, animated by Mythread through a shared progress counter,
 * hides the run controls while locked.
 */
package com.neusoft.gbzyapp.activity.run;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.app.ui.wheel.OnWheelChangedListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.app.ui.wheel.adapter.ArrayWheelAdapter;
import com.neusoft.app.ui.widget.SquareLayout;
import com.neusoft.gbzyapp.activity.run.GBZYGPSService.ICallback;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.PersonEntity;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.ui.RoundProgressBar;
import com.neusoft.gbzyapp.ui.SlipButton;
import com.neusoft.gbzyapp.ui.SlipButton.OnChangedListener;
import com.neusoft.gbzyapp.util.AnimationController;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements LocationSource so the map hands over its location listener, which updateMapInfo
 * feeds. Implements OnItemClickListener for both the menu list and the person list, and
 * OnMarkerClickListener for showing info windows.
 */
public class GBZYRunningActivity extends GBZYRunningBaseActivity implements
		OnItemClickListener, LocationSource, OnMarkerClickListener {

	private String TAG = "GBZYRunningActivity";

	private RelativeLayout centerTopLayout;

	private LinearLayout bodyLayout;
	private LinearLayout topInfoLayout;
	private SquareLayout badyInfoLayout;
	private NEUSOFTButton rotateImg;
	private ImageView downImg;
	private ImageView upImg;
	private ImageView lockImg;

	private ListView menuListView;
	private ListView personListView;
	private LinearLayout leftListLayout;
	private List<Integer> menuList;

	private AnimationController aController;
	private LinearLayout timeLayout;
	private LinearLayout lcLayout;

	private TextView countDownTxt;
	private TextView lcMubiaoTxt;

	private FrameLayout middlerLayout;
	private TextView countdownTxt;
	private LinearLayout middler1Layout;

	private TextView runLCTxt;
	private TextView runTimeTxt;
	private TextView runSpideTxt;

	private TextView runLockLCTxt;
	private TextView runLockTimeTxt;
	private TextView runLockSpideTxt;
	private RoundProgressBar roundBar;

	private WheelView timeWheel;
	private WheelView lcWheel;

	private String[] countDownArray;
	private String[] lichengArray;

	private SlipButton isDirectRun;

	/**
	 * Post-incremented on each rotate tap, so rotateOneCorner receives 0, 1, 2 and so on.
	 */
	private int rotateNum = 0;

	/**
	 * Shared between the touch handler and the Mythread loop: it counts 0 up to 100 to lock and
	 * 100 down to 0 to unlock, in steps of 10.
	 */
	private int progress;

	/**
	 * Non-null only while a press on the lock icon is in progress, which stops a second
	 * ACTION_DOWN from starting another animation.
	 */
	private Mythread thread;
	private boolean isLock = false;
	
	private Polyline polyline;

	/**
	 * Created with the no-argument constructor, so messages run on the thread that built the
	 * activity. The callbacks from the service route through here instead of touching views
	 * directly.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新耗时、里程和配速
			case COUNTTIME_HANDLER_CMD:
				updateSpide();
				break;
			case UPDATE_MAP_LOCATION:
				updateMapInfo((AMapLocation) msg.obj);
				break;
			case DRAW_MAP_LINE:
				PositionEntity pe = (PositionEntity) msg.obj;
				onDrawMapLine(pe);
				break;
			case UPDATE_LOCK_UI:
				// The service sends the elapsed time boxed as an Integer. It replaces costTime
				// before the labels are refreshed.
				costTime = (Integer) msg.obj;
				updateSpide();
				break;
			default:
				break;
			}
		}
	};
	private final int COUNTTIME_HANDLER_CMD = 100;

	private Button runningBtn;
	private Button runningPauseBtn;
	private NEUSOFTButton runSaveBtn;
	private NEUSOFTButton runGiveupBtn;

	/**
	 * Null until the first fix arrives, which is why the "center on me" menu item shows a toast
	 * instead of moving the camera.
	 */
	public AMapLocation aMapLocation;// 最近一次定位结果

	MyLocationStyle myLocationStyle = new MyLocationStyle();

	private RunningPersonListAdapter adapter;

	/**
	 * Zoom used on the first fix and when centering on the user. teamZoom is the wider zoom
	 * applied when the friend list is opened.
	 */
	private float mapZoom = 18f;
	
	private float teamZoom = 14f;

	// 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			LogUtil.e(TAG, "--TimeCount-----" + millisInFuture);
		}

		@Override
		public void onFinish() {
			runStarted();
			// 计时完毕时触发
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division of the remaining milliseconds. With 5100 ms the first tick falls
			// just under 5100 and shows 5, and the later ticks show 4, 3, 2 and 1.
			countdownTxt
					.setText(String.valueOf(millisUntilFinished / 1000));
		}
	}

	/**
	 * Index into countDownArray: 0 starts at once, 1 counts down about 5 s, and 2 counts down
	 * about 30 s (see onStartRunning).
	 */
	private int countDownType = 0;

	private Marker startMarker;

	/**
	 * Data for the person list. nameMap is passed with it to the adapter in showFriendList.
	 */
	private List<PersonEntity> listData = new ArrayList<PersonEntity>();
	private Map<Long, String> nameMap = new HashMap<Long, String>();

	/**
	 * True before a run starts and while it is paused. The same value is mirrored to the
	 * "isRunPause" preference and to the service.
	 */
	private boolean isRunPause = true;

	private long myUserId;

	// 定义数据库操作实例（数据库管理器）
	public GBZYDatabaseManager dataBaseManager;

	/**
	 * Distance summed with AMapUtils.calculateLineDistance, in metres. It is divided by 1000 for
	 * the km labels.
	 */
	private double totalLc;
	private int costTime;

	private String routeId;
	/**
	 * Set to the current time each time the run is paused, and passed to the save screen. It stays
	 * 0 if the run was never paused.
	 */
	private long endTime = 0;

	/**
	 * Marks that a run is in progress. onBackPressed uses it to decide between moving to the home
	 * screen and finishing.
	 */
	private boolean isStarted = false;

	/**
	 * Most recent position from the service. It is stored as the pause point when the user pauses.
	 */
	PositionEntity lastPosition;

	/**
	 * Marks the user's route as restarted in the database, then reloads every segment of that
	 * route into mapList.
	 */
	public void restartInitMapList(String routeId) {
		dataBaseManager.upDateMyRestartStatus(myUserId, routeId);
		mapList = dataBaseManager.queryRouteAllLatLng(routeId);
	}

	public void isReStartRun() {
		// An unsaved run is assumed only when both a stored route id and a non-zero stored total
		// time exist.
		String tempId = preferencesUtil.getString("routeId", "");
		LogUtil.e("isReStartRun",
				tempId + "--------");
		int tempCostTime = preferencesUtil.getInt(
				preferencesUtil.RUN_TOTAL_TIME, 0);
		if (!"".equals(tempId) && tempCostTime != 0) {
			restartInitMapList(tempId);
			if (mapList.size() > 0) {
				// The dialog is offered only when the first segment holds at least two points.
				// Otherwise the reloaded data is dropped and the screen starts fresh.
				if (mapList.get(0).size() > 1) {
					AlertDialog.Builder ab = new AlertDialog.Builder(this);
					ab.setMessage("\u60a8\u6709\u4e00\u6761\u672a\u4fdd\u5b58\u7684\u8def\u7ebf,\u8bf7\u95ee\u73b0\u5728\u7ee7\u7eed\u8dd1\u6b65\u5417?");
					ab.setCancelable(false);
					ab.setNegativeButton("\u7ee7\u7eed",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Continue: the run resumes unpaused. The flag is persisted
									// and the map is redrawn from mapList before the service is
									// told, and the stored time and route id are taken back.
									isStarted = true;
									isRunPause = false;
									preferencesUtil.put("isRunPause",
											isRunPause);
									preferencesUtil.commit();
									onReDrawMap();
									gService.setRunPause(isRunPause);
									costTime = preferencesUtil.getInt(
											preferencesUtil.RUN_TOTAL_TIME, 0);
									onReUpdateUI();
									routeId = tempId;
								}
							});
					ab.setPositiveButton("\u629b\u5f03",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Discard: the service state, the stored positions and the
									// preferences are cleared, and the map, the polyline list and
									// the start marker are reset so the next run starts clean.
									gService.clearRunStatus();
									dataBaseManager
											.removeAllPostionByRouteId(tempId);
									preferencesUtil.remove("routeId");
									preferencesUtil.remove(preferencesUtil.RUN_TOTAL_TIME);
									routeId = "";
									costTime = 0;
									aMap.clear();
									lineOptions.clear();
									startMarker = null;
									mapList.clear();
									initLocation();
									dialog.dismiss();
								}
							});
					ab.show();
				} else {
					mapList.clear();
				}
			}
		}
	}

	/**
	 * Used when the activity is recreated with saved state. The pause and lock flags come from the
	 * Bundle, while costTime and routeId come from preferences. The run is treated as started, and
	 * the map and UI are rebuilt.
	 */
	public void onCreateAgain(Bundle savedInstanceState) {
		isRunPause = savedInstanceState.getBoolean("isRunPause");
		costTime = preferencesUtil.getInt(preferencesUtil.RUN_TOTAL_TIME, 0);
		routeId = preferencesUtil.getString("routeId", "");
		mapList = dataBaseManager.queryRouteAllLatLng(routeId);
		isLock = savedInstanceState.getBoolean("isLock");
		isStarted = true;
		onReDrawMap();
		updateSpide();
		onReUpdateUI();
	}

	/**
	 * 重启时重画UI
	 */
	public void onReUpdateUI() {
		// Restores the control visibility for a run in progress. A paused run shows the give-up
		// and save buttons. The locked state then hides every control and shows the lock panel at
		// full progress.
		runningPauseBtn.setVisibility(View.VISIBLE);
		if (isRunPause) {
			runningPauseBtn.setBackgroundResource(R.drawable.icon_gy_run);
			runGiveupBtn.setVisibility(View.VISIBLE);
			runSaveBtn.setVisibility(View.VISIBLE);
		} else {
			runningPauseBtn.setBackgroundResource(R.drawable.icon_gy_stop);
			runGiveupBtn.setVisibility(View.GONE);
			runSaveBtn.setVisibility(View.GONE);
		}
		centerTopLayout.setVisibility(View.VISIBLE);

		if (isLock) {
			roundBar.setProgress(100);
			bodyLayout.setVisibility(View.VISIBLE);
			topInfoLayout.setVisibility(View.GONE);
			lockImg.setImageResource(R.drawable.icon_run_close2);
			runGiveupBtn.setVisibility(View.GONE);
			runSaveBtn.setVisibility(View.GONE);
			runningPauseBtn.setVisibility(View.GONE);
			upImg.setEnabled(false);
		} else {
			bodyLayout.setVisibility(View.GONE);
			lockImg.setImageResource(R.drawable.icon_run_close1);
			roundBar.setProgress(0);
			topInfoLayout.setVisibility(View.VISIBLE);
		}

		runningBtn.setVisibility(View.GONE);

		countdownTxt.setVisibility(View.GONE);
		middlerLayout.setVisibility(View.GONE);

		// topInfoLayout is forced visible here after the lock branch, so the locked case ends with
		// both info panels shown.
		topInfoLayout.setVisibility(View.VISIBLE);
		middler1Layout.setVisibility(View.GONE);

	}

	/**
	 * Rebuilds the route drawing from mapList. Distance is recomputed for all segments, each
	 * segment with more than two points becomes its own polyline, and every drawn point widens the
	 * camera bounds.
	 */
	public void onReDrawMap() {
		totalLc = RunDataUtil.getLicheng(mapList);
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (int i = 0; i < mapList.size(); i++) {
			if (mapList.get(i).size() > 2) {
				PolylineOptions options = new PolylineOptions();
				options.width(10).color(Color.argb(255, 251, 138, 64))
						.geodesic(true);
				for (LatLng latLng : mapList.get(i)) {
					// options.add returns the same options object, so lineOptions receives that
					// one object once for each point of the segment.
					lineOptions.add(options.add(latLng));
					b.include(latLng);
				}
				aMap.addPolyline(options);
			}
		}
		// A fresh, empty options entry is appended last. New points from drawMyLine then extend a
		// new line rather than one already on the map.
		lineOptions.add(new PolylineOptions().width(10)
				.color(Color.argb(255, 251, 138, 64)).geodesic(true));
		if (mapList.size() > 0) {
			if (mapList.get(0).size() > 0) {
				// The start marker sits on the first point of the first segment, with period 100.
				startMarker = aMap.addMarker(new MarkerOptions().period(100)
						.anchor(0.5f, 0.5f).position(mapList.get(0).get(0))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_run_position2))
						.perspective(false).draggable(false));
			}
		}
		// With no drawn points the bounds builder has nothing to include and build() can throw.
		// The catch keeps the camera where it was.
		try {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 150));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-null only when onCreate received saved state. onServiceConnected checks it to push the
	 * restored pause flag to the service.
	 */
	Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "----------onCreate---------Bundle-" + savedInstanceState);
		setContentView(R.layout.running_home);
		mContext = this;
		initView();
		// MapView must receive the lifecycle Bundle before initMap calls getMap().
		mapView.onCreate(savedInstanceState);
		aController = new AnimationController();
		initMap();
		initData();
		fillViewData();

		// The service is started here so it outlives the binding. It is bound later, in onResume.
		startStepService();

		if (savedInstanceState == null) {
			// On a fresh start the default paused flag is written before looking for an unsaved
			// run.
			preferencesUtil.put("isRunPause", isRunPause);
			preferencesUtil.commit();
			isReStartRun();
		} else {
			mBundle = savedInstanceState;
			onCreateAgain(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Besides the map's own state, this saves the run fields. onCreateAgain reads back the
		// pause and lock flags.
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		outState.putInt("costTime", costTime);
		outState.putString("routeId", routeId);
		outState.putBoolean("isRunPause", isRunPause);
		outState.putLong("saveTime", System.currentTimeMillis());
		outState.putBoolean("isLock", isLock);
	}

	/**
	 * Configures the map only once. It opens at the last known position from preferences, or at
	 * the built-in fallback coordinates, and uses the stored map_type (0 is normal, anything else
	 * is satellite).
	 */
	public void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setInfoWindowAdapter(new GBZYJYInfoWindowAdapter(this));
			aMap.setLocationSource(this);// 设置定位监听
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_jy_cricle2));// 定位
			myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.argb(80, 0, 0, 180));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setLogoPosition(2);
			aMap.getUiSettings().setScaleControlsEnabled(true);
			aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
			// 如果上次定位成功就获取上次定位的成功
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					preferencesUtil.getFloat(
							preferencesUtil.RUN_LASTKNOW_POSITION_LAT,
							39.90869f), preferencesUtil.getFloat(
							preferencesUtil.RUN_LASTKNOW_POSITION_LNG,
							116.40847f))));
			if (preferencesUtil.getInt("map_type", 0) == 0) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			} else {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
		}
	}

	/**
	 * Binds all view fields. It must run before any of the later setup methods use them.
	 */
	public void initView() {
		mapView = (MapView) findViewById(R.id.map);
		centerTopLayout = (RelativeLayout) findViewById(R.id.center_top);
		bodyLayout = (LinearLayout) findViewById(R.id.running_info_layout);
		topInfoLayout = (LinearLayout) findViewById(R.id.running_info_top);
		badyInfoLayout = (SquareLayout) findViewById(R.id.running_info_body);
		rotateImg = (NEUSOFTButton) findViewById(R.id.running_rotate_img);
		downImg = (ImageView) findViewById(R.id.running_info_down);
		upImg = (ImageView) findViewById(R.id.running_info_up);
		lockImg = (ImageView) findViewById(R.id.running_lock_img);
		menuListView = (ListView) findViewById(R.id.menu_list);
		personListView = (ListView) findViewById(R.id.left_list);
		leftListLayout = (LinearLayout) findViewById(R.id.left_layout);
		timeLayout = (LinearLayout) findViewById(R.id.time_layout);
		lcLayout = (LinearLayout) findViewById(R.id.lc_layout);

		countDownTxt = (TextView) findViewById(R.id.running_countdown);
		lcMubiaoTxt = (TextView) findViewById(R.id.running_lcmb);

		middlerLayout = (FrameLayout) findViewById(R.id.running_middle);
		countdownTxt = (TextView) findViewById(R.id.countdown_txt);
		middler1Layout = (LinearLayout) findViewById(R.id.running_middle_1);

		runLCTxt = (TextView) findViewById(R.id.running_top_lc);
		runTimeTxt = (TextView) findViewById(R.id.running_top_haoshi);
		runSpideTxt = (TextView) findViewById(R.id.running_top_spide);

		runLockLCTxt = (TextView) findViewById(R.id.running_lc_num);
		runLockTimeTxt = (TextView) findViewById(R.id.running_lc_haoshi);
		runLockSpideTxt = (TextView) findViewById(R.id.running_lc_spide);

		isDirectRun = (SlipButton) findViewById(R.id.running_isrun);

		roundBar = (RoundProgressBar) findViewById(R.id.round_progress);

		runningBtn = (Button) findViewById(R.id.running_start);
		runningPauseBtn = (Button) findViewById(R.id.running_pause);

		runSaveBtn = (NEUSOFTButton) findViewById(R.id.running_save);
		runGiveupBtn = (NEUSOFTButton) findViewById(R.id.running_giveup);
	}

	/**
	 * Opens the database, which onDestroy closes, and reads the user id. It also builds the menu
	 * and the distance picker values, and restores the direct-run switch.
	 */
	public void initData() {

		dataBaseManager = new GBZYDatabaseManager(this);
		dataBaseManager.open();

		myUserId = preferencesUtil.getLong("user_id", 0);
		// The menu holds only item codes 3 and 4. onItemClick maps them to toggling the map type
		// and to centering on the user.
		if (menuList == null) {
			menuList = new ArrayList<Integer>();
			menuList.add(3);
			menuList.add(4);
		}

		menuListView.setAdapter(new RunningMenuAdapter(this, menuList));
		setListViewWidthBasedOnChildren(menuListView);

		menuListView.setOnItemClickListener(this);

		countDownArray = getResources().getStringArray(R.array.run_time_pick);

		// 200 distance choices in steps of 0.25 with the "#.00" pattern: index 0 gives ".00",
		// index 5 gives "1.25", and index 199 gives "49.75".
		lichengArray = new String[200];
		DecimalFormat df = new DecimalFormat("#.00");
		for (int i = 0; i < lichengArray.length; i++) {
			lichengArray[i] = df.format(0.25 * i);
		}

		// Every flip of the switch is persisted as "direct_run", which onStartRun reads.
		isDirectRun.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				preferencesUtil.put("direct_run",
						isDirectRun.isChecked());
				preferencesUtil.commit();
			}
		});
		isDirectRun.setCheck(preferencesUtil.getBoolean(
				"direct_run", false));
	}

	/**
	 * Shows the stored countdown choice (default index 1) and zeroes both the top and the
	 * lock-panel labels.
	 */
	public void fillViewData() {
		countDownType = preferencesUtil.getInt("count_down", 1);
		countDownTxt.setText(countDownArray[countDownType]);

		runLCTxt.setText("0.000");
		runTimeTxt.setText("00:00:00");
		runSpideTxt.setText("00:00");

		runLockLCTxt.setText("0.000");
		runLockTimeTxt.setText("00:00:00");
		runLockSpideTxt.setText("00:00");

		// Press and hold to toggle the lock. Mythread moves progress by 10 every 100 ms, so a full
		// hold takes about one second. Releasing early resets the ring and the state stays the
		// same.
		lockImg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isLock) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (thread == null) {
							thread = new Mythread(isLock);
							progress = 100;
							new Thread(thread).start();
						}
						break;
					case MotionEvent.ACTION_UP:
						// While unlocking, the loop ends once progress drops below 0, so a release
						// with progress at 0 or lower completes the unlock.
						if (progress > 0) {
							progress = 100;
							thread.setSop();
							thread = null;
							roundBar.setProgress(100);
						} else {
							thread.setSop();
							thread = null;

							isLock = !isLock;
							rotateImg.setEnabled(true);
							upImg.setEnabled(true);
							lockImg.setImageResource(R.drawable.icon_run_close1);
							runningPauseBtn.setVisibility(View.VISIBLE);
							// Give-up and save come back only if the run is paused, which matches
							// the layout that onPauseRun sets.
							if (isRunPause) {
								runGiveupBtn.setVisibility(View.VISIBLE);
								runSaveBtn.setVisibility(View.VISIBLE);
							}
						}
						break;
					}
				} else {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (thread == null) {
							thread = new Mythread(isLock);
							progress = 0;
							new Thread(thread).start();
						}
						break;
					case MotionEvent.ACTION_UP:
						// While locking, the loop ends once progress goes past 100, so a release
						// with progress at 100 or more completes the lock.
						if (progress < 100) {
							progress = 0;
							thread.setSop();
							thread = null;
							roundBar.setProgress(0);
						} else {
							thread.setSop();
							thread = null;
							isLock = !isLock;
							rotateImg.setEnabled(false);
							upImg.setEnabled(false);
							lockImg.setImageResource(R.drawable.icon_run_close2);
							runningPauseBtn.setVisibility(View.GONE);
							runGiveupBtn.setVisibility(View.GONE);
							runSaveBtn.setVisibility(View.GONE);
						}
						break;
					}
				}

				return false;
			}
		});
	}

	/**
	 * Sizes the list to the measured width of its first row, measured with unspecified specs. An
	 * empty adapter gives a width of 0, and a missing adapter leaves the list unchanged.
	 */
	public void setListViewWidthBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int width = 0;
		if (listAdapter.getCount() > 0) {
			View listItem = listAdapter.getView(0, null, listView);
			listItem.measure(0, 0);
			width = listItem.getMeasuredWidth();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = width;
		listView.setLayoutParams(params);
	}

	/**
	 * Serves both lists: arg0's id picks the list, and arg2 is the tapped row.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switch (arg0.getId()) {
		case R.id.menu_list:
			switch (menuList.get(arg2)) {
			case 1:
				showFriendList();
				break;
			case 3:// 切换地图模式
				if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				} else {
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				}
				break;
			case 4:
				if (aMapLocation == null) {
					showMessage("\u6b63\u5728\u5b9a\u4f4d...", Toast.LENGTH_SHORT);
				} else {
					aMap.moveCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(new LatLng(
									aMapLocation.getLatitude(), aMapLocation
											.getLongitude()), mapZoom, 0, 0)));
				}
				break;
			default:
				break;
			}
			break;
		case R.id.left_list:
			// Markers carry an id in their period value. Every on-screen marker whose period
			// equals the person's id shows its info window.
			PersonEntity pe = (PersonEntity) arg0.getItemAtPosition(arg2);
			Marker marker;
			List<Marker> listMarker = aMap.getMapScreenMarkers();
			Iterator<Marker> it = listMarker.iterator();
			while (it.hasNext()) {
				marker = it.next();
				if (pe.getId() == marker.getPeriod()) {
					marker.showInfoWindow();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the menu item panel with a 1000 ms slide, and rotates the tapped view one way or
	 * back to match.
	 */
	public void onShowMenu(View v) {

		LinearLayout itemlayout = (LinearLayout) findViewById(R.id.menu_item_layout);
		if (itemlayout.getVisibility() == View.GONE) {
			aController.rotateOneCorner_180(v, 0);
			aController.slideInFromTop(itemlayout, 1000, 0);
		} else {
			aController.rotateOneCorner_180(v, -1);
			aController.slideOutToTop(itemlayout, 1000, 0);
		}
	}

	/**
	 * Zooms out to teamZoom and toggles the side panel. A new adapter is built from the current
	 * listData each time, so the list shows the latest entries.
	 */
	public void showFriendList() {
		aMap.moveCamera(CameraUpdateFactory
				.zoomTo(teamZoom));
		if (leftListLayout.getVisibility() == View.GONE) {
			aController.slideInFromLeft(leftListLayout, 1000, 0);
		} else {
			aController.slideOutToLeft(leftListLayout, 1000, 0);
		}
		adapter = new RunningPersonListAdapter(mContext, listData, nameMap);
		personListView.setAdapter(adapter);
		personListView.setOnItemClickListener(this);
	}

	public void onShowDetail(View v) {
		topInfoLayout.setVisibility(View.GONE);
		bodyLayout.setVisibility(View.VISIBLE);
	}

	public void onCloseDetail(View v) {
		topInfoLayout.setVisibility(View.VISIBLE);
		bodyLayout.setVisibility(View.GONE);

	}

	public void onRotateLayout(View v) {
		aController.rotateOneCorner(badyInfoLayout, rotateNum++);
	}

	/**
	 * Opening the time picker closes the distance picker. The wheel is built once, on the first
	 * open, and then reused.
	 */
	public void onChooseTime(View v) {
		if (timeLayout.getVisibility() == View.GONE) {
			timeLayout.setVisibility(View.VISIBLE);
			lcLayout.setVisibility(View.GONE);
		} else {
			timeLayout.setVisibility(View.GONE);
		}

		if (timeWheel == null) {
			timeWheel = new WheelView(mContext, getResources().getIntArray(
					R.array.run_time_pick_bg), R.drawable.running_wheel_bg,
					getResources().getDrawable(R.drawable.running_wheel_val));
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					mContext, countDownArray);
			adapter.setTextColor(Color.WHITE);
			adapter.setTextSize(12);

			timeWheel.setViewAdapter(adapter);
			timeLayout.addView(timeWheel);

			timeWheel.setOnChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// The chosen index is persisted as "count_down", so fillViewData shows the
					// same choice next time.
					countDownTxt.setText(countDownArray[newValue]);
					countDownType = newValue;
					preferencesUtil.put("count_down",
							countDownType);
					preferencesUtil.commit();
				}
			});
		}
	}

	public void oncloseRunningSetting(View v) {
		middlerLayout.setVisibility(View.GONE);
	}

	/**
	 * With direct_run on, the run starts immediately. Otherwise the first tap opens the settings
	 * panel, and a tap while it is visible starts the countdown.
	 */
	public void onStartRun(View v) {
		boolean isZhijie = preferencesUtil.getBoolean(
				"direct_run", false);
		if (isZhijie) {
			runStarted();

			v.setVisibility(View.GONE);
			runningPauseBtn.setVisibility(View.VISIBLE);
		} else {
			LogUtil.e(TAG, "----middlerLayout------->"
					+ middlerLayout.getVisibility());
			if (middlerLayout.getVisibility() == View.GONE) {
				LogUtil.e(TAG, "----middlerLayout----1--->"
						+ middlerLayout.getVisibility());
				middlerLayout.setVisibility(View.VISIBLE);
			} else {
				onStartRunning(v);
				v.setVisibility(View.GONE);
				runningPauseBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Toggles between running and paused. Both sides keep the buttons, isRunPause and the service
	 * in step.
	 */
	public void onPauseRun(View v) {
		if (isRunPause) {
			runningPauseBtn.setBackgroundResource(R.drawable.icon_gy_stop);
			runGiveupBtn.setVisibility(View.GONE);
			runSaveBtn.setVisibility(View.GONE);
			isRunPause = false;

			gService.setRunPause(isRunPause);

		} else {
			runningPauseBtn.setBackgroundResource(R.drawable.icon_gy_start2);
			runGiveupBtn.setVisibility(View.VISIBLE);
			runSaveBtn.setVisibility(View.VISIBLE);
			isRunPause = true;
			gService.setRunPause(isRunPause);

			// On pause, the last position is stored as a pause point. Setting polyline to null
			// keeps the finished segment on the map, and new options plus a new segment list make
			// the next points start a separate line.
			endTime = System.currentTimeMillis();
			if (lastPosition != null) {
				dataBaseManager.insertMyPausePosition(userId, lastPosition);
			}
			polyline = null;
			// 添加一截新线
			lineOptions.add(new PolylineOptions().width(10)
					.color(Color.rgb(251, 138, 64)).geodesic(true));
			// 分出一个线段
			mapList.add(new ArrayList<LatLng>());

		}
	}

	public void onLock(View v) {

	}

	/**
	 * Same toggle-and-lazy-build pattern as onChooseTime. The distance choice only updates its
	 * label and is not persisted.
	 */
	public void onChooseLC(View v) {
		if (lcLayout.getVisibility() == View.GONE) {
			lcLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
		} else {
			lcLayout.setVisibility(View.GONE);
		}
		if (lcWheel == null) {
			lcWheel = new WheelView(mContext, getResources().getIntArray(
					R.array.run_time_pick_bg), R.drawable.running_wheel_bg,
					getResources().getDrawable(R.drawable.running_wheel_val));
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
					mContext, lichengArray);
			adapter.setTextColor(Color.WHITE);
			adapter.setTextSize(12);
			lcWheel.setViewAdapter(adapter);
			lcLayout.addView(lcWheel);
			lcWheel.setOnChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					lcMubiaoTxt.setText(lichengArray[newValue] + "km");
				}
			});
		}

	}

	/**
	 * Hides the settings and shows the countdown text, then starts at once for type 0 or after a
	 * TimeCount for types 1 and 2. The extra 100 ms makes the first tick show the full seconds.
	 */
	public void onStartRunning(View v) {
		middler1Layout.setVisibility(View.GONE);
		countdownTxt.setVisibility(View.VISIBLE);
		LogUtil.e(TAG, countDownType + "---countDownType--");
		switch (countDownType) {
		case 0:

			runStarted();
			break;
		case 1:
			new TimeCount(5100, 1000).start();
			break;
		case 2:
			new TimeCount(30100, 1000).start();
			break;
		default:
			break;
		}

	}

	/**
	 * A new route id is made only when none exists, so a resumed run keeps its id. The
	 * 14-character timestamp loses its first three characters, leaving 11, and userId is appended.
	 */
	public void sendBroadOnstartRun() {
		if (routeId == null || "".equals(routeId)) {
			routeId = sf.format(new Date()).substring(3) + userId;
			gService.setRouteId(routeId);
		}
		gService.initTime();
		gService.setRunPause(isRunPause);
	}

	/**
	 * The common start point for direct start, countdown end and type 0. It shows the run panel,
	 * marks the run as started and unpaused, and informs the service.
	 */
	public void runStarted() {
		middlerLayout.setVisibility(View.GONE);
		centerTopLayout.setVisibility(View.VISIBLE);
		showMessage("\u521a\u5f00\u59cb\u8dd1\u6b65\uff0cgps\u4fe1\u53f7\u53ef\u80fd\u4e0d\u7a33\u5b9a\uff0c", Toast.LENGTH_SHORT);
		isStarted = true;
		isRunPause = false;
		sendBroadOnstartRun();
	}

	private SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Releases resources in this order: the service binding, the service itself, the map location
	 * listener and the database.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "----onDestroy---------");
		unbindStepService();
		stopStepService();
		deactivate();
		dataBaseManager.close();
	}

	/**
	 * The service is bound on every resume. Location display is activated only when the GPS
	 * provider is on; otherwise a dialog asks the user to enable it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bindStepService();
		if (!isOpenGPS()) {
			showOpenGPSDialog();
		} else {
			activate(mListener);
		}
	}

	/**
	 * Checks only the GPS provider. Network location does not count.
	 */
	public boolean isOpenGPS() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	}

	/**
	 * The dialog cannot be cancelled. The negative button opens location settings with request
	 * code 0, or the general settings if that screen is missing. The positive button closes this
	 * screen.
	 */
	public void showOpenGPSDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("\u60a8\u7684GPS\u670d\u52a1\u672a\u5f00\u542f\uff0c\u6682\u65f6\u65e0\u6cd5\u8dd1\u6b65\uff0c\u8bf7\u5f00\u542f");
		ab.setCancelable(false);
		ab.setNegativeButton("\u662f", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				try {
					GBZYRunningActivity.this.startActivityForResult(intent, 0);
				} catch (ActivityNotFoundException ex) {
					// 找不到定位设置页面时打开通用设置页面
					intent.setAction(Settings.ACTION_SETTINGS);
					try {
						GBZYRunningActivity.this.startActivityForResult(intent,
								0);
					} catch (Exception e) {

					}
				}
			}
		});
		ab.setPositiveButton("\u5426", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				GBZYRunningActivity.this.finish();
			}
		});
		ab.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("requestCode", "requestCode----" + requestCode);
		// Code 0 is the settings request from showOpenGPSDialog, so the service rebuilds its
		// location manager after the user returns.
		if (requestCode == 0) {
			gService.resetLocationManager();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private OnLocationChangedListener mListener;

	/**
	 * LocationSource hooks: the map supplies the listener that updateMapInfo uses to move the
	 * location dot. Clearing it stops those updates.
	 */
	@Override
	public void deactivate() {
		LogUtil.e(TAG, "-----deactivate--");
		mListener = null;
	}

	@Override
	public void activate(OnLocationChangedListener arg0) {
		LogUtil.e(TAG, "---OnLocationChangedListener----" + arg0);
		mListener = arg0;
	}

	/**
	 * Refreshes time, distance and the "spide" value on both the top panel and the lock panel.
	 * spide is metres per time unit, and 1000 / spide is the time per kilometre: for example 2000
	 * m over 600 gives 3.33, and 1000 / 3.33 = 300 is passed to getPisu.
	 */
	public void updateSpide() {
		String costTimeStr = RunDataUtil.getTimeFormatte(costTime);
		runTimeTxt.setText(costTimeStr);
		runLockTimeTxt.setText(costTimeStr);
		DecimalFormat df = new DecimalFormat("0.000");
		runLCTxt.setText(df.format(totalLc / 1000));
		float spide = (float) totalLc / costTime;
		if (spide == 0) {
			runSpideTxt.setText("00:00");
			runLockSpideTxt.setText("00:00");
		} else {
			runSpideTxt.setText(RunDataUtil.getPisu(1000 / spide));
			runLockSpideTxt.setText(RunDataUtil.getPisu(1000 / spide));
		}

		runLockLCTxt.setText(df.format(totalLc / 1000));
	}

	/**
	 * Returns the current time in milliseconds modulo 10,000,000, scaled into [0, 1). For example,
	 * 123,456,789 ms gives 3,456,789 / 10,000,000 = 0.3456789.
	 */
	public double getTimenumUtil() {
		return (new Date().getTime() % 10000000) / (double) 10000000;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		arg0.showInfoWindow();
		return false;
	}

	/**
	 * Applies a fresh location style with a black stroke. It is called again after aMap.clear()
	 * and after each drawn point.
	 */
	public void initLocation() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_jy_cricle2));// 定位
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
	}

	@Override
	public void onBackPressed() {
		// Back is blocked while locked. During a run it brings the home activity forward by action
		// name with REORDER_TO_FRONT instead of finishing, so tracking continues.
		if (isLock) {
			showMessage("\u8bf7\u89e3\u9664\u9501\u5b9a\u72b6\u6001...", Toast.LENGTH_SHORT);
		} else {
			if (isStarted) {
				Intent intent = new Intent();
				intent.setAction("com.neusoft.MicroRun.activity.GBZYHomeActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
			} else {
				this.finish();
			}
		}
	}
	
	/**
	 * On confirmation, removes the stored positions and preferences for the route, then resets the
	 * screen through clearRunStatus.
	 */
	public void showGiveupWalk() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("\u662f\u5426\u629b\u5f03\u8def\u7ebf?");
		alert.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		alert.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dataBaseManager.removeAllPostionByRouteId(routeId);
				preferencesUtil.remove("routeId");
				preferencesUtil.remove(preferencesUtil.RUN_TOTAL_TIME);
				routeId = "";
				clearRunStatus();
			}
		});
		alert.show();
	}

	/**
	 * Returns the screen and service to the pre-run state. Counters are zeroed, the start button
	 * and settings body come back, and the map, polylines, start marker and segments are emptied.
	 */
	public void clearRunStatus() {
		gService.clearRunStatus();
		totalLc = 0;
		costTime = 0;
		updateSpide();
		runningPauseBtn.setBackgroundResource(R.drawable.icon_gy_stop);
		runningBtn.setVisibility(View.VISIBLE);
		runSaveBtn.setVisibility(View.GONE);
		countdownTxt.setVisibility(View.GONE);
		runningPauseBtn.setVisibility(View.GONE);
		runGiveupBtn.setVisibility(View.GONE);
		middlerLayout.setVisibility(View.GONE);
		centerTopLayout.setVisibility(View.GONE);
		topInfoLayout.setVisibility(View.GONE);
		bodyLayout.setVisibility(View.VISIBLE);
		middler1Layout.setVisibility(View.VISIBLE);
		aMap.clear();
		lineOptions.clear();
		startMarker = null;
		mapList.clear();
		initLocation();
		isRunPause = true;
		isStarted = false;
	}

	/**
	 * On confirmation, deletes the route's stored positions and closes the screen.
	 */
	public void showStopWalk() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("\u662f\u5426\u7ec8\u6b62\u6b64\u6b21\u8dd1\u6b65?");
		alert.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		alert.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dataBaseManager.removeAllPostionByRouteId(routeId);
				GBZYRunningActivity.this.finish();
			}
		});
		alert.show();
	}

	public void onGiveupRun(View v) {
		showGiveupWalk();
	}

	/**
	 * Routes shorter than 30 m cannot be saved. Otherwise the distance, time, route id, pause time
	 * and stored step count are passed to the save screen.
	 */
	public void onSaveRun(View v) {
		if (totalLc < 30) {
			showMessage("\u60a8\u6240\u8dd1\u7684\u91cc\u7a0b\u8fc7\u5c11\uff0c\u6682\u65f6\u65e0\u6cd5\u4fdd\u5b58",
					Toast.LENGTH_LONG);
			totalLc = 20;
		} else {
			Intent intent = new Intent();
			intent.setClass(this, GBZYRunningSaveRouteNewActivity.class);
			intent.putExtra("totalLc", totalLc);
			intent.putExtra("costTime", costTime);
			intent.putExtra("routeId", routeId);
			intent.putExtra("endTime", endTime);
			intent.putExtra("steps", preferencesUtil.getInt("step", 0));
			startActivity(intent);
		}
	}

	private final int UPDATE_MAP_LOCATION = 1001;
	private final int DRAW_MAP_LINE = 1002;
	private final int UPDATE_LOCK_UI = 1003;

	/**
	 * On connect, the callback is registered and location updates start. Service run state is
	 * cleared when no segments are loaded, and a recreated activity pushes its restored pause
	 * flag.
	 */
	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			gService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.e("onServiceConnected", "onServiceConnected------F");
			gService = ((GBZYGPSService.GpsBinder) service).getService();
			gService.registerCallback(mCallback);
			gService.regiterLocation();
			if (mapList.size() == 0) {
				gService.clearRunStatus();
			}
			if (mBundle != null) {
				gService.setRunPause(isRunPause);
			}
		}
	};

	private GBZYGPSService gService;

	/**
	 * The service calls these methods. Each one only posts a message to mHandler with its
	 * argument, so all view and map work happens in handleMessage.
	 */
	private ICallback mCallback = new ICallback() {

		@Override
		public void locationChange(AMapLocation aMapLocation) {
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE_MAP_LOCATION,
					aMapLocation));
		}

		@Override
		public void onDrawMapLine(PositionEntity positionEntity) {
			mHandler.sendMessage(mHandler.obtainMessage(DRAW_MAP_LINE,
					positionEntity));
		}

		@Override
		public void updateLockUI(int costTime) {
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE_LOCK_UI,
					costTime));
		}
	};

	/**
	 * startService and stopService control the service's lifetime separately from bindService and
	 * unbindService. stopStepService acts only while a connection is held.
	 */
	private void startStepService() {
		Intent intent = new Intent(mContext, GBZYGPSService.class);
		startService(intent);
	}

	private void bindStepService() {
		bindService(new Intent(mContext, GBZYGPSService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	private void unbindStepService() {
		unbindService(connection);
	}

	private void stopStepService() {
		if (gService != null) {
			Intent intent = new Intent(mContext, GBZYGPSService.class);
			stopService(intent);
		}
	}

	/**
	 * mapList holds one list of points per segment. lineOptions holds the polyline options, and
	 * its last entry is the line currently growing.
	 */
	private List<List<LatLng>> mapList = new ArrayList<List<LatLng>>();
	private List<PolylineOptions> lineOptions = new ArrayList<PolylineOptions>();

	/**
	 * 记录新的定位点，累加里程并画线
	 * 
	 * @param pe
	 */
	public void onDrawMapLine(PositionEntity pe) {
		// When routeId is empty, for example on a run continued by the service, it is taken from
		// preferences.
		lastPosition = pe;
		if (routeId == null || "".equals(routeId)) {
			routeId = preferencesUtil.getString("routeId", "");
		}
		if (mapList.size() == 0) {
			mapList.add(new ArrayList<LatLng>());
		}
		int lastItem = mapList.size() - 1;
		mapList.get(lastItem).add(
				new LatLng(pe.getLatitude(), pe.getLongitutde()));
		// Distance is added only between the two newest points of the current segment, so the gap
		// across a pause is never counted.
		if (mapList.get(lastItem).size() > 1) {
			totalLc += AMapUtils.calculateLineDistance(mapList.get(lastItem)
					.get(mapList.get(lastItem).size() - 1), mapList
					.get(lastItem).get(mapList.get(lastItem).size() - 2));
		}

		drawMyLine(pe);
	}

	/**
	 * Draws one new point. The very first point of a route places the start marker; later points
	 * rebuild the current segment's polyline.
	 */
	public void drawMyLine(PositionEntity position) {
		if (lineOptions.size() == 0) {
			lineOptions.add(new PolylineOptions().width(10)
					.color(Color.rgb(251, 138, 64)).geodesic(true));
		}
		// The start marker is placed once. The first point goes into the first options entry, and
		// the line is drawn only once a second point arrives.
		if (mapList.size() >= 1 && mapList.get(0).size() >= 1 && startMarker == null) {
			startMarker = aMap.addMarker(new MarkerOptions().period(100)
					.anchor(0.5f, 0.5f)
					.position(
							new LatLng(position.getLatitude(), position
									.getLongitutde()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_run_position2))
					.perspective(false).draggable(false));
			lineOptions.get(0).add(mapList.get(0).get(0));
		} else {
			lineOptions
					.get(lineOptions.size() - 1)
					.add(new LatLng(position.getLatitude(), position
							.getLongitutde()));

			//第一次画新线段时，polyline为null
			if (polyline != null) {
				// The previous polyline of this segment is removed before the longer one is added,
				// so only one copy of the segment stays on the map.
				polyline.remove();
			}
			// A polyline needs at least two points, so a segment with a single point draws nothing
			// yet.
			if(lineOptions.get(lineOptions.size() - 1).getPoints().size() > 1){
				polyline = aMap
						.addPolyline(lineOptions.get(lineOptions.size() - 1));
				
			}

		}
		// The camera follows each new point at the current zoom.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(position
				.getLatitude(), position.getLongitutde())));
		initLocation();
	}

	/**
	 * Forwards the fix to the map's listener so the location dot moves. Only the first fix zooms
	 * to mapZoom. Nothing happens until activate has supplied a listener.
	 */
	public void updateMapInfo(AMapLocation arg0) {
		if (mListener == null || arg0 == null) {
			return;
		} else {
			mListener.onLocationChanged(arg0);// 显示系统小蓝点
			// Sets the style's stroke width to the fix accuracy.
			myLocationStyle.strokeWidth(arg0.getAccuracy());
			if (aMapLocation == null) {// 首次定位时缩放地图
				aMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoom));
			}
			aMapLocation = arg0;
		}
	}

	/**
	 * Animates the lock ring from a background thread. The isLock given at construction fixes the
	 * direction: down from progress for unlock, up for lock.
	 */
	class Mythread implements Runnable {

		private boolean isStop = false;

		private boolean isLock = false;

		public Mythread(boolean isLock) {
			this.isLock = isLock;
		}

		@Override
		public void run() {

			if (isLock) {
				while (!isStop && progress >= 0) {
					// Steps of 10 every 100 ms. The ring value is clamped at 0 while progress
					// itself can reach -10, which the touch handler treats as done.
					progress -= 10;
					Log.e("Mythread", "--------" + progress);
					roundBar.setProgress(progress < 0 ? 0 : progress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				while (!isStop && progress <= 100) {
					// Counts up to 110 before stopping. The display is clamped at 100, and the
					// touch handler treats 100 or more as complete.
					progress += 10;
					Log.e("Mythread", "--------" + progress);
					roundBar.setProgress(progress > 100 ? 100 : progress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Sets the stop flag that both loops check, ending the animation within about one 100 ms
		 * step.
		 */
		public void setSop() {
			isStop = true;
		}
	}
}
