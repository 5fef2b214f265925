/*
 * Shows the summary of a finished run and saves it. On create it reads the run totals from the
 * intent, loads the route's stored positions and per-interval step rows from the database, draws
 * the route on the map, and derives distance, pace, cadence, stride and calories. A background
 * task then computes the fastest split times and enables the save button through a main-thread
 * handler. Photos picked from the camera or gallery are decoded for display, and their file paths
 * are appended to a per-route list file that is read back on the next open. Saving inserts a
 * history record and encodes the route and steps into byte arrays. It then writes these and a JSON
 * summary into a per-route cache folder and clears the stored run. When a network is available it
 * uploads coordinates, then steps, then route info, deleting each cached piece once its upload
 * reports success.
 */
package com.neusoft.gbzyapp.activity.run;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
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
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.personalInfor.HistoryEvenAnalyseActivity2;
import com.neusoft.gbzyapp.adapter.GalleryAdapter;
import com.neusoft.gbzyapp.application.CacheSession;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.db.GBZYRecordDBManager;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.DensityUtil;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.LatlngUtil;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.gbzyapp.util.run.RunUIUtil;
import com.neusoft.smxk.app.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存跑步
 */
public class GBZYRunningSaveRouteNewActivity extends GBZYRunningBaseActivity implements View.OnClickListener {
	private ImageView backImageView;
	private RelativeLayout mapLayout;
	private View mapEmptyView;
	private RelativeLayout titleLayout;
	private RelativeLayout run_top_1;
	private RelativeLayout addPicLayout;
	private View grayViewOne;
	private View grayViewTwo;
	private LinearLayout gspLayout;
	private LinearLayout bottomLayout;
	private int mapLayoutheight;
	private int mapLayoutTopMargin;

	private TextView saveTxt;
	private TextView lichenTxt;
	private TextView kllTxt;
	private TextView costTimeTxt;
	private TextView pjPeisuTxt;
	private TextView pjSuduTxt;
	private TextView run_haiba_up;
	private TextView run_haiba_down;

	private NEUSOFTButton addPicButton;

	private TabLayout tabScrollLayout;
	private GalleryAdapter picAdapter;

	/**
	 * Positions of this route in stored order, loaded in initData; the first and last entries are
	 * read in many places, so most of this screen expects at least one position.
	 */
	private List<PositionEntity> routList;
	private String routeId;
	public AMap aMap;
	private TextView txtFastest1km;
	private TextView txtFastest5km;
	private TextView txtFastest10km;
	private TextView txtFastestHalfMls;
	private TextView txtFastestMls;
	private RelativeLayout rlFastest1km;
	private RelativeLayout rlFastest5km;
	private RelativeLayout rlFastest10km;
	private RelativeLayout rlFastesHalfMls;
	private RelativeLayout rlFastesMls;
	private AlertDialog.Builder builder;
	private TextView tabTextView;
	/**
	 * Zero-based index into the tabChoice array, preselected as 2; it is stored and uploaded
	 * one-based as "tag".
	 */
	private int tabIndex = 2;

	/**
	 * SP is the first stored position's time and RST the stored run start time, falling back to
	 * SP; both are in seconds. RET is the end time in seconds, filled with the current time at
	 * save when the intent gave none.
	 */
	private long SP;
	private long EP_SP;
	private long RST;
	private long RET;
	private long SWM;

	/**
	 * bp is cadence in steps per minute and bf is distance divided by SWM; both stay 0 if not
	 * computed, and both are passed to the analysis screen.
	 */
	private double bf;
	private double bp;

	private GBZYDatabaseManager dataBaseManager;
	private TextView meanBPTextView;
	private TextView meanBFTextView;
	private TextView meanSpeedTextView;
	private RelativeLayout meanBPLayout;
	private RelativeLayout meanBFLayout;
	private RelativeLayout meanPSLayout;
	private File cameraFile;
	private double totalLc;
	/**
	 * Byte encodings of the route and the step data, built in onSaveRun before the database rows
	 * are removed; they are written to the cache and uploaded from memory.
	 */
	byte[] routeLatlng;
	byte[] stepByte;
	private EditText discussEditText;
	/**
	 * Step count per analysis row, built in initData by differencing cumulative counts; it is
	 * passed to RunDataUtil.getSWM and to the analysis screen.
	 */
	private List<Integer> stepList = new ArrayList<Integer>();
	private TextView picNumberTextView;
	private int steps;
	private TextView stepTextView;
	private Handler mainHandler;
	private int costTime;
	public ImageView foodImageView;
	private RelativeLayout addPicWarnLayout;

	private TextView runExpendTextView;
	private BigDecimal decimal;
	private Bitmap headBitmap;

	/**
	 * This list is shared through CacheSession with the picture group screen, and it is replaced
	 * by that shared list when that screen returns.
	 */
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();	
	private SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");

	private double upAltitude;
	private double downAltitude;

	private DecimalFormat decimalTwoFormat = new DecimalFormat("0.00");
	
	private DecimalFormat decimalThreeFormat = new DecimalFormat("0.000");

	/**
	 * Route segments built by drawLineMap; bounds collects every drawn point so that message 1000
	 * can fit the camera to the whole route.
	 */
	List<List<PositionEntity>> tempList = new ArrayList<List<PositionEntity>>();
	LatLngBounds.Builder bounds = new LatLngBounds.Builder();

	/**
	 * The order matters: initView must bind mapView before mapView.onCreate, initMap must take the
	 * AMap before initData draws on it, and getBundler must set routeId before initData and
	 * showCameraPic use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running_route_save_new);
		mContext = this;
		getBundler();
		initView();
		mapView.onCreate(savedInstanceState);
		initMap();		
		initData();
		showCameraPic();
		setListener();	
	}

	/**
	 * endTime arrives in milliseconds and is kept in seconds; it is 0 when absent, and
	 * saveStep then replaces it with the current time. Altitudes are rounded to two
	 * decimals by formatting and parsing; if parsing fails, they stay unrounded.
	 */
	private void getBundler() { // 获取 activity 传递的参数
		totalLc = getIntent().getDoubleExtra("totalLc", 0);
		costTime = getIntent().getIntExtra("costTime", 0);
		routeId = getIntent().getStringExtra("routeId");
		RET = getIntent().getLongExtra("endTime", 0) / 1000;
		steps = getIntent().getIntExtra("steps", 0);
		upAltitude = GBZYApplication.getInstance().upAltitude;
		downAltitude = GBZYApplication.getInstance().downAltitude;
		try {
			upAltitude = Double.parseDouble(decimalTwoFormat
					.format(upAltitude));
			downAltitude = Double.parseDouble(decimalTwoFormat
					.format(downAltitude));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All taps go to onClick, which dispatches by view id; the save button's listener is set in
	 * initData.
	 */
	private void setListener() {
		tabTextView.setOnClickListener(this);
		addPicButton.setOnClickListener(this);
		mapEmptyView.setOnClickListener(this);
		meanBPLayout.setOnClickListener(this);
		meanBFLayout.setOnClickListener(this);
		meanPSLayout.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	public void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
		aMap.getUiSettings().setTiltGesturesEnabled(false);// 禁止倾斜角
		aMap.getUiSettings().setLogoPosition(2);
		aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
	}

	public void initView() {
		// Created first because showCameraPic's worker thread posts its result through this
		// main-looper handler.
		mainHandler = new Handler(getMainLooper());
		addPicWarnLayout = (RelativeLayout)findViewById(R.id.addPicWarnLayout);
		foodImageView = (ImageView)findViewById(R.id.foodImageView);
		runExpendTextView = (TextView)findViewById(R.id.runExpendTextView);
		mapView = (MapView) findViewById(R.id.map);
		saveTxt = (TextView) findViewById(R.id.run_save);
		meanSpeedTextView = (TextView) findViewById(R.id.meanSpeedTextView);
		lichenTxt = (TextView) findViewById(R.id.run_lc);
		costTimeTxt = (TextView) findViewById(R.id.run_cost_time);
		kllTxt = (TextView) findViewById(R.id.run_kaluli);
		pjPeisuTxt = (TextView) findViewById(R.id.run_pjpeisu);
		pjSuduTxt = (TextView) findViewById(R.id.run_pjspide);
		stepTextView = (TextView)findViewById(R.id.stepTextView);
		meanBPTextView = (TextView) findViewById(R.id.meanBPTextView);
		meanBFTextView = (TextView) findViewById(R.id.meanBFTextView);
		run_haiba_up = (TextView) findViewById(R.id.run_haiba_up);
		run_haiba_down = (TextView) findViewById(R.id.run_haiba_down);
		tabTextView = (TextView)findViewById(R.id.tabTextView);
		addPicButton = (NEUSOFTButton) findViewById(R.id.addPicButton);
		tabScrollLayout = (TabLayout) findViewById(R.id.tabScrollLayout);		
		meanBPLayout = (RelativeLayout) findViewById(R.id.meanBPLayout);
		meanBFLayout = (RelativeLayout) findViewById(R.id.meanBFLayout);
		meanPSLayout = (RelativeLayout) findViewById(R.id.meanPSLayout);
		picNumberTextView = (TextView)findViewById(R.id.picNumberTextView);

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
		backImageView = (ImageView)findViewById(R.id.backImageView);
		mapEmptyView = findViewById(R.id.mapEmptyView);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		run_top_1 = (RelativeLayout) findViewById(R.id.run_top_1);
		addPicLayout = (RelativeLayout) findViewById(R.id.addPicLayout);
		grayViewOne = findViewById(R.id.grayViewOne);
		grayViewTwo = findViewById(R.id.grayViewTwo);
		gspLayout = (LinearLayout) findViewById(R.id.gspLayout);
		bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
		discussEditText = (EditText) findViewById(R.id.discussEditText);
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
	}

	public void initData() {
		saveTxt.setOnClickListener(this);
		// The save button stays disabled until mHanlder handles message 1001, which TestTask sends
		// after computing the fast split fields that saving writes.
		saveTxt.setEnabled(false);

		// The normal map height and top margin in pixels, used to restore the map after the
		// full-screen view.
		mapLayoutheight = DensityUtil.getInstance().dip2px(mContext, 250);
		mapLayoutTopMargin = DensityUtil.getInstance().dip2px(mContext, 70);
		stepTextView.setText(steps + "");

		// totalLc is in metres and is shown in km with two decimals; for example, 5234.6 is shown
		// as 5.23.
		lichenTxt.setText(decimalTwoFormat.format(totalLc / 1000));
		costTimeTxt.setText(RunDataUtil.getTimeFormatte(costTime));
		
		// Metres per second; times 3.6 below gives km/h. For example, 5000 m in 1500 s gives
		// 3.333, shown as 12.00km/h.
		float spide = (float) (totalLc / costTime);
		//计算卡路里		
		float weight = preferencesUtil.getInt("weightNo",60);
		float calori = CaloriUtil.getCalories(weight, totalLc,costTime);
		decimal = new BigDecimal(calori);
		// Calories are rounded half up to a whole number; for example, 312.5 becomes 313.
		decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
		kllTxt.setText(decimal + "千卡");
		RunUIUtil.runExpend(decimal, foodImageView, runExpendTextView);
		//平均速度转换成km/h后显示
		pjSuduTxt.setText(decimalTwoFormat.format((spide * 3.6)) + "km/h");

		try {
			dataBaseManager = new GBZYDatabaseManager(this);
			dataBaseManager.open();
			routList = dataBaseManager.queryMyRoute(routeId);
			List<RouteAnalysis> analy =dataBaseManager.queryRouteAnalysisPerKm(routeId,3);
			
			if(analy !=null && analy.size() > 0){
				int size = analy.size();
				// Each row holds a cumulative step count, so rows after the first are differenced:
				// cumulative 40, 95, 150 become 40, 55, 55.
				for (int i = 0; i < size; i++) {
					RouteAnalysis an = analy.get(i);
					if(i == 0){
						stepList.add(an.getStep());
					}else{
						stepList.add(an.getStep() - analy.get(i -1).getStep());
					}
				}
				// When costTime is not a multiple of 30, one more entry holds the steps after the
				// last row. For example, 170 total steps with a last cumulative count of 150 adds
				// 20. Both branches add that difference, which is 0 when they are equal.
				if(costTime % 30 != 0){
					int cacheStep = steps - analy.get(analy.size() - 1).getStep();
					if(cacheStep != 0){
						stepList.add(cacheStep);
					}else{
						stepList.add(0);
					}
				}
			}
			// drawLineMap fills tempList and bounds, and initLcFromOne fills lcFromOne and
			// timeList; TestTask reads these, so both calls must come before the task starts.
			drawLineMap();
			
			initLcFromOne();

			// With no stored positions this throws, and the catch below skips every later step
			// including TestTask, so the save button stays disabled.
			SP = routList.get(0).getUpdateTime() / 1000;
			RST = preferencesUtil.getLong(preferencesUtil.RUN_START_TIME, 0) / 1000;
			if (0 == RST) {
				RST = SP;
			}
			EP_SP = RunDataUtil.getTimeSpanFromLocal(routList);
			// Time per 1000 metres handed to getPisu for display; for example, a span of 1500 over
			// 5000 m gives 300.
			pjPeisuTxt.setText(RunDataUtil.getPisu(EP_SP * 1000 / totalLc));
			meanSpeedTextView.setText(RunDataUtil.getPisu(EP_SP * 1000 / totalLc));

			// Steps per minute, for example 3000 steps over 1200 s gives 150.0, which is shown
			// rounded as 150.
			bp = (steps * 60.0) / (costTime);
			BigDecimal decimal = new BigDecimal(bp);
			decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
			meanBPTextView.setText(decimal + "步/分");

			SWM = RunDataUtil.getSWM(RST, EP_SP, SP, stepList);
			// A zero SWM leaves bf at 0 and the stride label unchanged; otherwise, for example,
			// 5000 m over 4000 gives 1.25米.
			if (0 != SWM) {
				bf = totalLc / SWM;
				meanBFTextView.setText(decimalTwoFormat.format(bf) + "米");
			}
			// Runs the fastest-split calculation off the main thread; its results come back
			// through mHanlder.
			new TestTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads the route's list file on a worker thread, one image path per line as appended by
	 * onActivityResult. It skips paths whose file no longer exists, decodes and rotates each
	 * image, and hands the bitmaps to the main thread.
	 */
	private void showCameraPic(){
		try {
			new Thread(new Runnable() {				
				@Override
				public void run() {
					ConstValue.getInstances();
					String cachePath = ConstValue.RUN_CACHE_PATH;
					// This is a plain file named after routeId inside the images folder, not a
					// directory; onActivityResult builds the same path.
					String imagesPath = cachePath + File.separator + "images" + File.separator + routeId;
					File root = new File(imagesPath);
					if(root.exists()){
						final ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();
						try {
							FileReader fre = new FileReader(root);
							BufferedReader bre = new BufferedReader(fre);
							try {
							while (true) {
								String line = bre.readLine( );
								if(line == null){
									break;
								}else{
									if(!new File(line).exists()){
										continue;
									}else{
										Bitmap bitmap = GbzyTools.getInstance().readSDorResBitmap(mContext,line, 0);
										try {
											// If reading or applying the rotation fails, the
											// unrotated bitmap is kept.
											int degree = GbzyTools.getInstance().getBitmapDegree(line);
											bitmap = GbzyTools.getInstance().rotateBitmapByDegree(bitmap, degree);
										} catch (Exception e) {
											e.printStackTrace();
										}
										loaded.add(bitmap);
									}
								}
							}
							} finally {
							// The readers are closed in finally, even when decoding a line throws.
							bre.close();
							fre.close();
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						// 更新相册
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// The loaded bitmaps go in front, so photos added while loading
								// stay after them. The list and adapter are changed only on the
								// main thread.
								images.addAll(0, loaded);
								CacheSession.getInstance().images = images;
								fillPicAdapter();
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.run_save) {
			GBZYApplication.getInstance().startStepService(); // 启动计步服务 走路动画
			onSaveRun(v);
		}else if(viewId ==R.id.tabTextView){
			tabChoice();
		}else if(viewId ==R.id.addPicButton){
			choiceImage();
		}else if(viewId ==R.id.backImageView){
			// Undoes the full-screen map from the mapEmptyView branch, in the same way as
			// onBackPressed.
			backImageView.setVisibility(View.GONE);
			mapEmptyView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			run_top_1.setVisibility(View.VISIBLE);
			addPicLayout.setVisibility(View.VISIBLE);
			grayViewOne.setVisibility(View.VISIBLE);
			grayViewTwo.setVisibility(View.VISIBLE);
			gspLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			WindowManager m = getWindow().getWindowManager();
			Display d = m.getDefaultDisplay();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
			params.width = d.getWidth();
			params.height = mapLayoutheight;
			params.topMargin = mapLayoutTopMargin;
			mapLayout.setLayoutParams(params);
		}else if(viewId ==R.id.mapEmptyView){
			// Tapping the map overlay hides every other panel and resizes the map to the full
			// display; backImageView or the Back key restores the layout.
			backImageView.setVisibility(View.VISIBLE);
			mapEmptyView.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			run_top_1.setVisibility(View.GONE);
			addPicLayout.setVisibility(View.GONE);
			grayViewOne.setVisibility(View.GONE);
			grayViewTwo.setVisibility(View.GONE);
			gspLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			WindowManager m = getWindow().getWindowManager();
			Display d = m.getDefaultDisplay();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
			params.width = d.getWidth();
			params.height = d.getHeight();
			params.topMargin = 0;
			mapLayout.setLayoutParams(params);
		}else if(viewId ==R.id.meanBPLayout){
			// getBundle's index tells the three layouts apart: 1 for meanBPLayout, 2 for
			// meanBFLayout and 0 for meanPSLayout.
			Bundle bundle =getBundle(1);
			GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle);
		}else if(viewId == R.id.meanBFLayout){
			Bundle bundle =getBundle(2);
			GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle);
		}else if(viewId == R.id.meanPSLayout){
			Bundle bundle =getBundle(0);
			GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle);
		}
	}
	
	private Bundle getBundle(int index){
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("from_flag", 0);
		bundle.putDouble("average_rate", bp);
		bundle.putDouble("average_step", bf);
		String pace = pjPeisuTxt.getText().toString();
		// Drops the last three characters of the displayed pace text; the label must have at least
		// three characters, or subSequence throws.
		bundle.putString("average_pace", pace.subSequence(0, pace.length()-3).toString());
		bundle.putString("routeId", routeId);
		bundle.putDouble("length", totalLc);
		bundle.putLong("stepStartTime", RST);
		bundle.putLong("gpsStartTime", SP);
		// gps_endTime is added only when positions exist, and it stays in milliseconds, unlike the
		// start times, which are in seconds.
		if (routList.size() > 0) {
			bundle.putLong("gps_endTime", routList.get(routList.size() - 1).getUpdateTime());
		}
		bundle.putInt("costTime", costTime);
		bundle.putInt("steps", steps);
		// stepList is wrapped in Data so that it can go into the bundle as a Serializable.
		bundle.putSerializable("stepList", new Data(stepList));
		return bundle;
	}

	private void choiceImage(){
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.choiceType)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(R.array.headImageList3,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getHeadFromCamera();
							break;
						case 1:
							getHeadFromAlbum();
							break;
						// The third item deletes the route's path list file and clears every shown
						// bitmap; if no list file exists, nothing changes.
						case 2:
							ConstValue.getInstances();
							String cachePath = ConstValue.RUN_CACHE_PATH;
							String imagesPath = cachePath + File.separator + "images" + File.separator + routeId;
							File root = new File(imagesPath);
							if(root.exists()){
								FileUtil.deleteFile(root);
								images.clear();
								fillPicAdapter();
							}
							break;
						default:
							break;
						}
					}
				}).create().show();
	}

	private void getHeadFromCamera() {
		String sdPath = GbzyTools.getInstance().getSDPath();
		// Without a storage path it shows a toast and returns before the camera is launched.
		if (sdPath == null) {
			showToast(mContext, R.string.memory_notfull);
			return;
		} else {
			ConstValue.getInstances();
			String cachePath = ConstValue.RUN_CACHE_PATH;
			String imagesPath = cachePath + File.separator + "images";
			File file = new File(imagesPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String imagesDirPath = file.getAbsolutePath();		
			// A random UUID name keeps each photo from overwriting an earlier one; the cameraFile
			// field keeps the target for onActivityResult.
			String cameraPath = imagesDirPath + File.separator
					+ UUID.randomUUID() + ".jpg";
			cameraFile = new File(cameraPath);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// Request code 1 is handled by case 1 of onActivityResult, and the album request code 2 by
		// case 2.
		startActivityForResult(intent, 1);
	}

	private void getHeadFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 2);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code, and super is still called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:	
				try {
					// The camera writes to cameraFile through EXTRA_OUTPUT, so the file exists
					// only if a photo was taken.
					if (cameraFile.exists()) {
						headBitmap = GbzyTools.getInstance().readSDorResBitmap(mContext,cameraFile.getAbsolutePath(), 0);
						try {
							int degree = GbzyTools.getInstance().getBitmapDegree(cameraFile.getAbsolutePath());
							headBitmap = GbzyTools.getInstance().rotateBitmapByDegree(headBitmap, degree);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(headBitmap !=null){
							// 记录图片路径
							String sdPath = GbzyTools.getInstance().getSDPath();
							if (sdPath != null) {
								ConstValue.getInstances();
								String cachePath = ConstValue.RUN_CACHE_PATH;
								String imagesPath = cachePath + File.separator + "images";
								File file = new File(imagesPath);
								if (!file.exists()) {
									file.mkdirs();
								}
								String filePath = routeId;
								File newFile = new File(file, filePath);
								if (newFile != null && !newFile.exists()) {
									newFile.createNewFile();
								}
								// The list file is opened in append mode with one absolute path
								// per line, which showCameraPic reads on the next open.
								FileOutputStream fos = new FileOutputStream(newFile,true);
								String cameraPath = cameraFile.getAbsolutePath();
								fos.write((cameraPath +"\n").getBytes());
								fos.close();
							}
							images.add(headBitmap);
							CacheSession.getInstance().images  = images;
							fillPicAdapter();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				finishActivity(2);
				if (data != null) {
					try {
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						// Looks up a file path for the picked content through its DATA column; if
						// this fails, the exception is caught and no picture is added.
						Cursor cursor = managedQuery(uri, proj, null, null,null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						headBitmap = GbzyTools.getInstance().readSDorResBitmap(mContext, path, 0);
						try {
							int degree = GbzyTools.getInstance().getBitmapDegree(path);
							headBitmap = GbzyTools.getInstance().rotateBitmapByDegree(headBitmap, degree);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(headBitmap !=null){
							String sdPath = GbzyTools.getInstance().getSDPath();
							if (sdPath != null) {
								ConstValue.getInstances();
								String cachePath = ConstValue.RUN_CACHE_PATH;
								String imagesPath = cachePath + File.separator + "images";
								File file = new File(imagesPath);
								if (!file.exists()) {
									file.mkdirs();
								}
								String filePath = routeId;
								// This local variable shadows the cameraFile field, so a gallery
								// pick leaves the camera target unchanged.
								File cameraFile = new File(file, filePath);
								if (cameraFile != null && !cameraFile.exists()) {
									cameraFile.createNewFile();
								}
								FileOutputStream fos = new FileOutputStream(cameraFile,true);
								// The gallery path itself is stored, not a copy; if that file is
								// later removed, showCameraPic skips it.
								fos.write((path +"\n").getBytes());
								fos.close();
							}
							images.add(headBitmap);
							CacheSession.getInstance().images  = images;
							fillPicAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 4: // 从图片组中返回
				// The picture group screen may change the shared CacheSession list, so this screen
				// takes it back and redraws.
				images = CacheSession.getInstance().images;
				fillPicAdapter();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the picture group at the tapped picture, passing a one-based index; positions beyond
	 * the list are ignored.
	 */
	public void picOnClick(int position){
		if (images != null && position < images.size()) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", position+1);
			bundle.putString("routeId", routeId);
			GbzyTools.getInstance().startActivityForResult(mContext, PictureGroupActivity.class, bundle, 4);
		}
	}
	
	/**
	 * The adapter is rebuilt on every change, and the "add picture" hint is shown only while the
	 * list is empty.
	 */
	private void fillPicAdapter() {		
		tabScrollLayout.removeAllViews();
		picAdapter = new GalleryAdapter(mContext, images, R.layout.gallery_item);
		tabScrollLayout.setAdapter(mContext, picAdapter);
		picNumberTextView.setText("(" + images.size() + "张"+")");
		if(images.size()>0){
			addPicWarnLayout.setVisibility(View.GONE);
		}else{
			addPicWarnLayout.setVisibility(View.VISIBLE);
		}
	}


	private void tabChoice() {
		AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
		ab.setTitle("标签选择");
		// Preselects the current tabIndex; choosing an item updates the label and closes the
		// dialog.
		ab.setSingleChoiceItems(R.array.tabChoice, tabIndex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tabIndex = which;
				tabTextView.setText(getResources().getStringArray(R.array.tabChoice)[which]);
				dialog.cancel();
			}
		});
		ab.create().show();
	}

	/**
	 * 描述路线
	 */
	public void drawLineMap() {		
		// Splits the route at every point whose coordinates repeat its predecessor, and the
		// repeated point starts no segment. For example, A,B,B,C,D becomes [A,B] and [C,D].
		List<PositionEntity> tempLa = new ArrayList<PositionEntity>();
		if (routList.size() > 0) {
			tempLa.add(routList.get(0));
			for (int i = 1; i < routList.size(); i++) {
				if(routList.get(i).getLatitude() == routList.get(i-1).getLatitude()
						&&routList.get(i).getLongitutde() == routList.get(i-1).getLongitutde()){
					tempList.add(tempLa);
					tempLa = new ArrayList<PositionEntity>();
				}else{
					tempLa.add(routList.get(i));
				}
			}
			tempList.add(tempLa);
			LogUtil.e("tempList", tempList.size()+"---------");
			LatLng lastP = null;
			for (int i = 0; i < tempList.size(); i++) {
				// Single-point segments are neither drawn nor added to bounds, and lastP ends as
				// the last point of the last drawn segment.
				if(tempList.get(i).size() >1){
					PolylineOptions options = new PolylineOptions();
					options.width(10).color(Color.argb(255,251,138,64)).geodesic(true);
					for (PositionEntity latLng : tempList.get(i)) {
						options.add(new LatLng(latLng.getLatitude(), latLng.getLongitutde()));
						bounds.include(new LatLng(latLng.getLatitude(), latLng.getLongitutde()));
						lastP = new LatLng(latLng.getLatitude(), latLng.getLongitutde());
					}
					aMap.addPolyline(options);
				}
			}
			
			// The first segment always holds routList.get(0), so the start marker has a point even
			// when nothing is drawn.
			aMap.addMarker(new MarkerOptions().period(100).anchor(0.5f, 0.5f).position(new LatLng(tempList.get(0).get(0).getLatitude(), tempList.get(0).get(0).getLongitutde()))
											  .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position2)).perspective(false)
					                          .draggable(false));
			// The end marker appears only when at least one segment had two or more points.
			if (lastP != null) {
				aMap.addMarker(new MarkerOptions().period(100).anchor(0.5f, 0.5f).position(lastP)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end)).perspective(false)
						.draggable(false));
			}
		}
	}

	/**
	 * 计算最快公里
	 */
	int fast1 = 0;
	/**
	 * fast1 to fastAll are written by TestTask's background thread and read on the main thread by
	 * mHanlder and the save methods; they stay 0 until then, and for distances longer than the
	 * run.
	 */
	int fast5 = 0;
	int fast10 = 0;
	int fastHalf = 0;
	int fastAll = 0;
	
	/**
	 * Same-index pairs built by initLcFromOne: cumulative metres from the first point, and that
	 * point's cost time.
	 */
	List<Double>lcFromOne = new ArrayList<Double>();
	List<Integer>timeList = new ArrayList<Integer>();
	
	/**
	 * Created during construction of the activity on the main thread, so messages sent from
	 * TestTask are handled on the main thread.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				try {
					// Fits the camera to all drawn points with 150 px padding; an empty bounds or
					// any other failure is caught and the camera is left as it is.
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1001:
				// Each split row appears only once the run reaches that distance: 1000, 5000,
				// 10000, 21000 and 42000 metres. For example, 12000 m shows the 1, 5 and 10 km
				// rows.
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
					txtFastest10km.setText(RunDataUtil.getTimeFormatte(fast10));
				}
				if (totalLc >= 21000) {
					rlFastesHalfMls.setVisibility(View.VISIBLE);
					txtFastestHalfMls.setText(RunDataUtil.getTimeFormatte(fastHalf));
				}
				if (totalLc >= 42000) {
					rlFastesMls.setVisibility(View.VISIBLE);
					txtFastestMls.setText(RunDataUtil.getTimeFormatte(fastAll));
				}
				run_haiba_up.setText(upAltitude+"米");
				run_haiba_down.setText(downAltitude+"米");
				// Enabled only here, after the split fields are set, so a save always has the
				// computed values.
				saveTxt.setEnabled(true); 
				break;
			}
		}
	};

	class TestTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				new Thread();
				// Waits two seconds before computing.
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 计算最快1、5、10公里及半马、全马用时
			fast1 = getFastTime(1);
			// getFastTime returns time per 1000 m, so multiplying by the distance in km gives the
			// split time; for example, a pace of 300 over 5 km gives fast5 = 1500.
			fast5 = getFastTime(5) * 5;
			fast10 = getFastTime(10) * 10;
			fastHalf = getFastTime(21) * 21;
			fastAll = getFastTime(42) * 42;
			// The camera message is sent before 1001, and both are handled on the main thread in
			// that order.
			mHanlder.sendEmptyMessage(1000);
			mHanlder.sendEmptyMessage(1001);
			return null;
		}
	}

	public void onBack(View v) {
		// Result code 1001 is returned to the calling screen.
		setResult(1001);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// While the map is full screen, Back first restores the normal layout; only the next Back
		// leaves through onBack.
		if(titleLayout.getVisibility() == View.GONE){
			backImageView.setVisibility(View.GONE);
			mapEmptyView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			run_top_1.setVisibility(View.VISIBLE);
			addPicLayout.setVisibility(View.VISIBLE);
			grayViewOne.setVisibility(View.VISIBLE);
			grayViewTwo.setVisibility(View.VISIBLE);
			gspLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			WindowManager m = getWindow().getWindowManager();
			Display d = m.getDefaultDisplay();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
			params.width = d.getWidth();
			params.height = mapLayoutheight;
			params.topMargin = mapLayoutTopMargin;
			mapLayout.setLayoutParams(params);
		}else{
			onBack(null);
		}
	}

	public void onSaveRun(View v) {
		RunHistoryPreferencesUtil.clear(this); // 离开页面清缓存
		try {
			// saveStep runs first and sets RET to the current time when it is 0, so the cache and
			// the upload share one stop time.
			saveStep(); // 保存历史记录
			// The byte arrays are built before removeCache, because it writes them and then
			// deletes the database rows they come from.
			routeLatlng = ByteDataUtil.getDataRoute(routList);
			stepByte = ByteDataUtil.getDataStep(
					dataBaseManager.queryRouteAnalysisPerKm(routeId, 3),
					preferencesUtil.getLong(preferencesUtil.RUN_START_TIME,
							routList.get(0).getUpdateTime()) / 1000, costTime, steps);
			removeCache();
			// Uploads only when a network is present; otherwise the files written by removeCache
			// stay in the route cache folder.
			if(HttpInterface.hasNetwork(mContext)){
				onUploadLanlng();
			}
			Intent intent = new Intent();
			intent.setClass(mContext, RunHistoryActivity.class);
			// REORDER_TO_FRONT brings an existing history screen forward instead of stacking a new
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			GBZYApplication.getInstance().activityManager.popActivityByClass(GBZYRunningActivity.class);
			finish();
		} catch (Exception e) {
			// Any failure stops before navigation, so the user stays on this screen.
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the cache files, then clears the stored run: it sends the broadcast, removes the
	 * position and analysis rows for this route, and removes the run keys in preferences. A failed
	 * cache write is logged, and the rows are then kept.
	 */
	public void removeCache() {
		boolean cached = true;
		try {
			onSaveRouteIntoCache();
		} catch (Exception e) {
			cached = false;
			e.printStackTrace();
		}
		Intent intent = new Intent("com.neusoft.gbzyapp.activity.run.ServiceBroadcast");
		intent.putExtra("cmd", 0);
		sendBroadcast(intent);// 清缓存
		if (cached) {
			dataBaseManager.removeAllPostionByRouteId(routeId);
			dataBaseManager.removeAllRouteAnalysisByRouteId(routeId);
		}
		preferencesUtil.remove("routeId");
		preferencesUtil.remove(preferencesUtil.RUN_TOTAL_TIME);
		preferencesUtil.remove("step");
		preferencesUtil.remove(preferencesUtil.RUN_START_TIME);
	}
	
	
	/**
	 * 上传GPS点
	 */
	public void onUploadLanlng(){
		RequestParams param = new RequestParams();			
		param.put("appId", "YOUR_APP_ID");
		param.put("isShare", "0");
		param.put("memberId", userId+"");
		// RST and RET are in seconds, so they are scaled to milliseconds before formatting as
		// yyyyMMddHHmmss.
		param.put("startTime",sf.format(RST*1000));
		param.put("stopTime",sf.format(RET*1000));
		param.put("routeId", routeId+"");
		// The reported position is the last stored point, which requires at least one position.
		param.put("lat", routList.get(routList.size() -1).getLatitude()+"");
		param.put("lng", routList.get(routList.size() -1).getLongitutde()+"");
		param.put("length", totalLc+"");
		param.put("weather", getIntent().getStringExtra("weather"));
		param.put("bestSpeed", "");
		param.put("worstSpeed", "");
		// timeSpan uses costTime and falls back to RET - RST when it is 0; for example, a start of
		// 1000 and a stop of 2200 give "1200".
		if(costTime == 0){
			param.put("timeSpan", String.valueOf(RET - RST));
		}else{
			param.put("timeSpan", String.valueOf(costTime));
		}
		if(isRoutValid()){
			param.put("valid","1");
		}else{
			param.put("valid", "0");
		}
		// Sends the encoded route built in onSaveRun as a stream.
		param.put("coordinates", new ByteArrayInputStream(routeLatlng));
		String url = ConstValue.SERVER + "/DEyes/currentRouteEnd.do?"+"routeId="+routeId;
		LogUtil.e("url", "-url---->"+url);
		// A failure is ignored here, so the cached files stay and the later stages do not run.
		HttpInterface.onPost(mContext, url, param,
				new LoadDatahandler(mContext){
					@Override
					public void onFailure(String error, String errorMessage) {
					}
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.e("onSuccess1","-->"+content);
						// jd stays -1 when the reply is not JSON or lacks endingStatus, so nothing
						// is deleted and the steps are not uploaded.
						long jd=-1;
						try {
							JSONObject jo = new JSONObject(content);
							jd = jo.getLong("endingStatus");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The chain is coordinates, then uploadStep, then uploadRouteInfo; each
						// stage starts only after the previous one succeeds and deletes its own
						// cached file.
						if(jd >= 0){
							FileUtil.deleteFile(new File(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId + "/latLng"));
							uploadStep();
						}
					}
				});		
	}
	
	
	/**
	 * 上传路线信息
	 */	
	public void uploadRouteInfo() {
		String runInfo ="";
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("routeId", routeId);
			// tabIndex is zero-based, so the stored tag is one-based.
			json.put("tag",tabIndex + 1);
			json.put("isShare", 0);
			json.put("fast1", fast1);
			json.put("fast5", fast5);
			json.put("fast10", fast10);
			json.put("fastHalfhorse", fastHalf);
			json.put("falstAllHorse", fastAll);
			json.put("length", totalLc); 
			json.put("descript",discussEditText.getText().toString().trim());
			json.put("upAltitude", upAltitude);
			json.put("downAltitude", downAltitude);
			json.put("stepCount",steps);
			runInfo = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams param = new RequestParams();
		// The JSON text is sent as a byte stream under "str".
		param.put("str", new ByteArrayInputStream(runInfo.getBytes()));
		LogUtil.e("uploadRouteInfo", runInfo+"------");
		String url = ConstValue.getInstances().HTTP_INSERTRUNINFOR_URL;
		HttpInterface.onPost(mContext, url, param,new LoadDatahandler(mContext) {
								@Override
								public void onFailure(String error,String errorMessage) {
									LogUtil.e("onFailure", "====saveRouteInfo====");
								}
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									LogUtil.e("onSuccess", "====content====" + content);
									JSONObject jo;
									try {
										jo = new JSONObject(content);
										// Status 0 deletes the whole route cache folder, which
										// holds latLngInfo and routeInfo as well as any pieces
										// left over.
										if (jo.getInt("status") == 0) {
											FileUtil.deleteFile(new File(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId));// 说明上传成功
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
	}

	public void onSaveRouteIntoCache() throws JSONException, IOException {
		// Usually saveStep has already set RET; this keeps a stop time of 0 from being cached if
		// it has not.
		if (RET == 0) {
			RET = System.currentTimeMillis() / 1000;
		}
		// Holds the same fields as the request built by onUploadLanlng.
		JSONObject param = new JSONObject();
		param.put("appId", "YOUR_APP_ID");
		param.put("isShare", "0");
		param.put("memberId", userId + "");
		param.put("startTime", sf.format(RST * 1000));
		param.put("stopTime", sf.format(RET * 1000));
		param.put("routeId", routeId + "");
		param.put("lat", routList.get(routList.size() - 1).getLatitude()+ "");
		param.put("lng", routList.get(routList.size() - 1).getLongitutde()+ "");
		param.put("length", totalLc + "");
		param.put("weather", getIntent().getStringExtra("weather"));
		param.put("bestSpeed", "");
		param.put("worstSpeed", "");
		if(costTime == 0){
			param.put("timeSpan", String.valueOf(RET - RST));
		}else{
			param.put("timeSpan", String.valueOf(costTime));
		}
		if(isRoutValid()){
			param.put("valid","1");
		}else{
			param.put("valid", "0");
		}	
		// Three files go into the routeId folder; a successful upload stage deletes latLng and
		// step one by one, and the final stage deletes the folder.
		FileUtil.saveBinaryFile(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId, "latLngInfo", param.toString().getBytes());// latLngInfo
		FileUtil.saveBinaryFile(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId, "latLng", routeLatlng);// latLng
		FileUtil.saveBinaryFile(RunDataUtil.ROUTE_CACHE_PATH + "/" + routeId, "step", stepByte);// step
		// routeInfo is written last; an IOException reaches removeCache, which then keeps the
		// database rows.
		saveRouteInfo();
	}

	public void saveRouteInfo() throws IOException {
		// If building the JSON fails, runInfo stays empty and an empty routeInfo file is written.
		String runInfo="";
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("routeId", routeId);
			json.put("tag", tabIndex + 1);
			json.put("isShare", 0);
			json.put("fast1", fast1);
			json.put("fast5", fast5);
			json.put("fast10", fast10);
			json.put("fastHalfhorse", fastHalf);
			json.put("falstAllHorse", fastAll);
			json.put("length", totalLc);
			json.put("descript", discussEditText.getText().toString().trim());
			json.put("upAltitude", upAltitude);
			json.put("downAltitude", downAltitude);
			json.put("stepCount",steps);			
			runInfo = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FileUtil.saveBinaryFile(RunDataUtil.ROUTE_CACHE_PATH + "/"
				+ routeId, "routeInfo", runInfo.getBytes());// routeInfo
	}
	
	/**
	 * 计算每个点距起点的累计里程和用时
	 */
	public void initLcFromOne(){
		double tempLc = 0;
		// The first point gets distance 0 and time 0. Each later point adds the straight-line
		// metres from its predecessor and records its own cost time; for example, gaps of 120 and
		// 250 m give 0, 120, 370.
		for(int j = 0; j< routList.size(); j++){
			if(j ==0){
				lcFromOne.add(tempLc);
				timeList.add(0);
			}else{
				if(routList.get(j-1).getLatitude() == routList.get(j).getLatitude() &&routList.get(j-1).getLongitutde() == routList.get(j).getLongitutde()){
					j++;
					continue;
				}
				tempLc = tempLc + AMapUtils.calculateLineDistance(new LatLng(routList.get(j-1).getLatitude(),routList.get(j-1).getLongitutde()), new LatLng(routList.get(j).getLatitude(),routList.get(j).getLongitutde()));
				lcFromOne.add(tempLc);
				timeList.add(routList.get(j).getCostTime());
			}
		}	
		if(timeList.size() < lcFromOne.size()){
			int m = lcFromOne.size() - timeList.size();
			for(int i = 0 ;i<m; i++){
				lcFromOne.remove(lcFromOne.size()-1);
			}
		}
		LogUtil.e("initLcFromOne", lcFromOne.size()+"------->"+timeList.size()+"----");
	}
	
	/**
	 * 计算配速  <=130
	 */
	
	public boolean isRoutValid(){
		// Below 1000 m, validity is the whole run's time per 1000 m against 130. For example, 500
		// m in 60 s gives 120 and is valid, while 70 s gives 140 and is not.
		if(totalLc < 1000){
			return ((costTime*1000)/totalLc) <=130;
		}
		
		int time = 0;
		int ej =0;
		// For each start point, it finds the first end whose distance exceeds 1000 m, computes
		// that stretch's pace and keeps the lowest. The end index never moves backward.
		for(int i = 0; i< lcFromOne.size();i++){
			for(int j = ej; j<lcFromOne.size();j++){
				double tempLc = lcFromOne.get(j) - lcFromOne.get(i);
				if(tempLc > 1000){
					int temTime = time;
					try {
						temTime = getPs(timeList.get(j) - timeList.get(i), tempLc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A time of 0 means no stretch has been measured yet, so the first pace is
					// always taken.
					time = time > temTime || time == 0 ? temTime : time;
					// Returns as soon as any stretch reaches 130 or less; if none does, including
					// when no stretch exceeds 1000 m, the result is false.
					if(time <= 130){
						return true;
					}
					ej = j;
					break;
				}
			}
		}		
		return false;
	}
	
	/**
	 * 计算超过lc公里的路段中最快的配速（秒/公里）
	 */
	public int getFastTime(int lc){
		int time = 0;
		double mbLC = lc*1000;
		// Returns 0 when the run is shorter than lc km; mHanlder hides those rows anyway.
		if(totalLc < mbLC){	
			return time;
		}
		int ej =0;
		// Uses the same scan as isRoutValid. For each start, the first end more than lc*1000 m
		// away gives a pace, and the lowest pace wins; for example, 1010 m covered in 303 gives
		// 300 for lc = 1.
		for(int i = 0; i< lcFromOne.size();i++){
			for(int j = ej; j<lcFromOne.size();j++){
				double tempLc = lcFromOne.get(j) - lcFromOne.get(i);	
				if(tempLc > mbLC){
					int temTime = time;
					try {
						temTime = getPs(timeList.get(j) - timeList.get(i), tempLc);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Keeps the lowest pace seen, taking the first one while time is still 0; a
					// failed pace calculation keeps the current minimum.
					time = (time > temTime || time == 0) ? temTime : time;
					ej = j;
					break;
				}
			}
		}
		return time;
		
	}
	
	public int getPs(int time, double lc){
		// The time is scaled to 1000 m and truncated, so getPs(303, 1010.0) returns 300. When lc
		// is 0 or less, the time is returned unchanged.
		return (int)(lc>0?(time*1000)/lc:time);
	}
	
	public void initAltitude()throws Exception{
		// Finds the highest and lowest heights, then turns them into the climb above and the drop
		// below the first height. For example, heights 50, 80, 40 give 30 up and 10 down; an empty
		// list leaves both values unchanged.
		List<Double> altitudeList = RunDataUtil.getHaiba(routList);
		if(altitudeList.size() > 0){
			upAltitude =altitudeList.get(0);
			downAltitude = altitudeList.get(0);
		}		
		// 计算最高点，最低点
		for (Double pe : altitudeList) {
			upAltitude = upAltitude > pe ? upAltitude : pe;
			downAltitude = downAltitude > pe ? pe : downAltitude;
		}
		
		try {
			if(altitudeList.size() > 0){
				upAltitude = upAltitude - altitudeList.get(0);
				downAltitude = altitudeList.get(0) - downAltitude; 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns false below 3 points. For each interior point, it compares the bearings to the
	 * neighbouring points and counts turns under 140 degrees in m. It returns true when m is more
	 * than 50 percent of the point count; for example, m = 60 with 100 points gives 60.
	 */
	public boolean isRoutValid1(List<PositionEntity> list){
		List<PositionEntity> LCList = new ArrayList<PositionEntity>(); //过滤点集合		
		List<PositionEntity> tempList = new ArrayList<PositionEntity>();
		int angle1,angle2,angle;
		int size = list.size(); 
		int m=0;
		double tmepLc=0;
		int n=0; //记点数
		int x=0; //周围角度总数
		if(list.size()<3){
			return false;
		}
		for(int i=1;i<size-1;i++){
			angle1=	LatlngUtil.getInstances().getDirectionJiaodu(list.get(i).getLatitude(), list.get(i).getLongitutde(), list.get(i-1).getLatitude(), list.get(i-1).getLongitutde());
			angle2=	LatlngUtil.getInstances().getDirectionJiaodu(list.get(i).getLatitude(), list.get(i).getLongitutde(), list.get(i+1).getLatitude(), list.get(i+1).getLongitutde());
			// Folds the bearing difference into 0 to 180; for example, bearings 350 and 10 differ
			// by 340, which gives 20.
			if(Math.abs(angle2-angle1) > 180){
				angle = 360-Math.abs(angle2-angle1);
			}else{
				angle =Math.abs(angle2-angle1);
			}
			if(angle < 140){
				m++;x++;
			}
			tempList.add(list.get(i-1));
			n++;
			// Every ten points a window closes; LCList and tmepLc are only logged and do not
			// affect the result.
			if(n>=10){
				if(x*1.0/n<=0.35){
					LCList.addAll(tempList);
					for(int j=1; j<tempList.size();j++){
						tmepLc = tmepLc+AMapUtils.calculateLineDistance(new LatLng(tempList.get(j-1).getLatitude(),tempList.get(j-1).getLongitutde()), new LatLng(tempList.get(j).getLatitude(),tempList.get(j).getLongitutde()));
					}
				}
				tempList.clear();
				i=i-1;
				n=0;
				x=0;
			}
		}
		
		for(int j=1; j<tempList.size();j++){
			tmepLc = tmepLc+AMapUtils.calculateLineDistance(new LatLng(tempList.get(j-1).getLatitude(),tempList.get(j-1).getLongitutde()), new LatLng(tempList.get(j).getLatitude(),tempList.get(j).getLongitutde()));
		}
		LogUtil.e("isRoutValid1", LCList.size()+"<------------>"+size);
		double bili = (m*1.0/size)*100;
		LogUtil.e("isRoutValid1", bili+"<------------>"+m+"<------------>"+size);
		return bili > 50;		
	}
	
	public void uploadStep(){
		String url = ConstValue.getInstances().HTTP_INSERTSTEPS_URL+"routeId="+routeId+"&appId="+"YOUR_APP_ID";
		RequestParams params = new RequestParams();
		// Sends the step bytes built in onSaveRun; status 0 deletes the cached step file and moves
		// on to uploadRouteInfo.
		params.put("steps", new ByteArrayInputStream(stepByte));
		HttpInterface.onPost(mContext, url, params,new LoadDatahandler(this){
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.e("steps", "onSuccess------"+content);
				JSONObject jo;
				try {
					jo = new JSONObject(content);
					if (jo.getInt("status") == 0) {
						FileUtil.deleteFile(new File(RunDataUtil.ROUTE_CACHE_PATH + "/"
								+ routeId+ "/step"));// 说明上传成功
						uploadRouteInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void saveStep() {
		// Writes the finished run to the local history database with the start time RST, the end
		// time RET and the distance. The calories use the same formula as initData but are not
		// rounded.
		RecordEntity record = new RecordEntity();
		record.setDate(DateUtil
				.getDateFirstSecondByCurrentTime(System
						.currentTimeMillis()));
		record.setStartTime(RST);
		// Sets RET here when the intent gave no end time, so onSaveRouteIntoCache and
		// onUploadLanlng use this value.
		if (RET == 0) {
			RET = System.currentTimeMillis() / 1000;
		}
		record.setEndTime(RET);
		record.setCalori(CaloriUtil.getCalories(
				(float) preferencesUtil.getInt(
						"weightNo", 60),
				totalLc,costTime));

		record.setMileage(totalLc);
		record.setType(1);
		record.setRouteId(routeId);
		record.setStep(steps);
		GBZYRecordDBManager recordDBManager = GBZYApplication
				.getInstance().initRecordDb();
		recordDBManager.insertRecord(record);
	}
}
