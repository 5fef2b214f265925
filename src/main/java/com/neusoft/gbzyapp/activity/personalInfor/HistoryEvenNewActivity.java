/*
 * Shows one recorded run: its route on an AMap map, distance, time, calories, speed and pace,
 * cadence, stride, fastest splits, altitude, notes, terrain tag and cached photos. onCreate reads
 * the intent extras, binds views, sets up the map and fills figures from the passed event.
 * getRouteInfo then either renders a complete local record at once, or chains
 * LoadReplenishRunInfoAsync, loadDataAsync and getStepData to fetch run info, route bytes and step
 * bytes, ending by saving them as a local record. Both paths fill the same fields (list, tempList,
 * bounds, licheng, EP_SP, SP, RST, stepList, bp, bf), which the click handlers pass on to the
 * analysis and share screens. Photos load on a worker thread and reach the gallery through
 * CacheSession, and tapping the map toggles a full-screen map mode that back undoes.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.LoadDatahandler;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.run.GBZYRunningBaseActivity;
import com.neusoft.gbzyapp.activity.run.PictureGroupActivity;
import com.neusoft.gbzyapp.activity.run.ShareSaveActivity;
import com.neusoft.gbzyapp.activity.run.TabLayout;
import com.neusoft.gbzyapp.adapter.GalleryAdapter;
import com.neusoft.gbzyapp.application.CacheSession;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.GeFriendsEvent;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.ReplenishRunInfo;
import com.neusoft.gbzyapp.entity.RouteInfoEntity;
import com.neusoft.gbzyapp.entity.RouteInfoTipEntity;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.DensityUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.gbzyapp.util.run.RunUIUtil;
import com.neusoft.smxk.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示指定日期的运动信息，包括轨迹，拍照照片，状态等等
 */
public class HistoryEvenNewActivity extends GBZYRunningBaseActivity implements View.OnClickListener {

	/**
	 * Raw route bytes from the download in loadDataAsync; saveRunInfo writes them into the local
	 * record, so it has to run after that download has finished.
	 */
	byte[] latlngByte;

	/**
	 * Application instance cast once in onCreate; its initRecordDb supplies the record store used
	 * for both the local lookup and the save.
	 */
	GBZYApplication gApp;
	
	// 海拔
	private double upAltitude, downAltitude;
	// 当前运动省去卡拉里量
	private BigDecimal decimal;
	
	// 当前运动数据字段
	private double bp;// 步频
	/**
	 * Set to licheng / SWM only when steps and SWM are both non-zero; otherwise stays 0 and is
	 * still passed to the analysis screen as average_step.
	 */
	private double bf;// 步幅
	/**
	 * Filled from RunDataUtil.getTimeSpan(list); used in place of costTime for the pace figures
	 * when the event-based calculation throws.
	 */
	private long EP_SP;// gps开始时间与结束时间的差
	/**
	 * Result of RunDataUtil.getSWM; a zero result leaves bf and its text untouched.
	 */
	private int SWM; // 总步数
	/**
	 * Read from the step bytes by ByteDataUtil.getStepStartTime; while it is 0 the analysis taps
	 * do nothing.
	 */
	private long RST;// 步容开始时间
	/**
	 * Read from the route bytes by ByteDataUtil.getSP; replaced by RST whenever it is still 0 once
	 * the step bytes are read.
	 */
	private long SP;
	/**
	 * Parsed from the event's end time in getBundler and left at 0 if that parse fails; sent as
	 * stepEndTime to analysis and under the key RST to the share screen.
	 */
	private long RET;
	/**
	 * Stays null until step bytes are decoded; while null, every analysis tap is ignored.
	 */
	private List<Integer> stepList;
	/**
	 * Route length computed from the decoded points; shown divided by 1000 and divides SWM for
	 * stride.
	 */
	private double licheng;
	
	/**
	 * Event timespan string; each place that parses it as int or long catches the failure from a
	 * null or non-numeric value.
	 */
	private String costTime;

	private LinearLayout bottomLayout;
	private View grayViewOne;
	private View grayViewTwo;
	private EditText discussEditText;
	private RelativeLayout run_top_1;
	private RelativeLayout addPicLayout;
	/**
	 * Decoded route points; replaced by whichever path decodes last, and its final point places
	 * the end marker.
	 */
	ArrayList<PositionEntity> list;
	private TextView stepTextView;
	/**
	 * Step count from the run info; when 0, cadence and stride are not computed.
	 */
	private int steps;
	private LinearLayout gspLayout;
	private TextView lichenTxt, costTimeTxt, kllTxt, pjPeisuTxt, pjSuduTxt;
	private TextView run_haiba_up,run_haiba_down;
	// 内存缓存图片
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	private TextView tabTextView;
	private TabLayout tabScrollLayout;
	private TextView picNumberTextView;
	private TextView meanSpeedTextView;
	private TextView runExpendTextView;
	public ImageView foodImageView;
	private TextView analyzeImageView;
	private RelativeLayout mapLayout;
	private RelativeLayout titleLayout;
	private View mapEmptyView;
	private ImageView backImageView;
	private TextView meanBPTextView;
	private TextView meanBFTextView;
	
	private RelativeLayout meanBPLayout;
	private RelativeLayout meanBFLayout;
	private RelativeLayout meanPSLayout;
	
	private TextView txtTitle;

	private RelativeLayout rlFastest1km, rlFastest5km, rlFastest10km, rlFastesHalfMls, rlFastesMls;
	private TextView txtFastest1km, txtFastest5km, txtFastest10km, txtFastestHalfMls, txtFastestMls;

	/**
	 * Two-decimal format for distance, speed, stride and altitude, e.g. 4.8234 becomes "4.82".
	 */
	private DecimalFormat decimalTwoFormat = new DecimalFormat("0.00");
	private DecimalFormat decimalThreeFormat = new DecimalFormat("0.000");
	
	private GalleryAdapter picAdapter;
	private Handler mainHandler;
	/**
	 * Set once run info is available (local record accepted, or the remote request has run); the
	 * analysis taps require it.
	 */
	private boolean respose = false;

	public AMap aMap;

	/**
	 * From the intent: 1 hides the map and makes the top-right button open analysis; 0 and 2 set
	 * the title and turn that button into share.
	 */
	int flag = 0;

	private String routeId;

	private long memberId;
	
	/**
	 * Parsed run info shared by both paths; the remote onPostExecute reads description and tag
	 * from this field.
	 */
	ReplenishRunInfo rinfo = null;
	/**
	 * Route split into segments at repeated adjacent points; never cleared, so each decoding
	 * appends to it.
	 */
	List<List<PositionEntity>> tempList = new ArrayList<List<PositionEntity>>();
	/**
	 * Grows with every drawn point and is used to fit the camera around the whole route.
	 */
	LatLngBounds.Builder bounds = new LatLngBounds.Builder();
	
	private GeFriendsEvent geFriendsEvent;// 跑步的对象
	
	RouteInfoEntity routeInfo;
	
	/**
	 * Pixel sizes of 250dp and 70dp, computed in initData and used to restore the normal map box
	 * after full-screen mode.
	 */
	private int mapLayoutheight;
	private int mapLayoutTopMargin;

	/**
	 * Order matters: getBundler must fill routeId, flag and the event before they are read,
	 * mapView.onCreate must precede initMap, and initMap must set aMap before initData, since the
	 * local path draws on the map synchronously; showCameraPic needs the mainHandler that initView
	 * creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running_route_analyze);
		mContext = this;
		gApp = (GBZYApplication) this.getApplication();
		getBundler();
		initView();
		// 此方法必须重写
		mapView.onCreate(savedInstanceState);
		initMap();
		initData();
		// 显示已有的照片
		showCameraPic();
		setListener();
	}

	private void getBundler() {
		// Without extras, routeId stays null, flag 0, memberId 0 and the event null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.routeId = bundle.getString("routeId");
			this.memberId = bundle.getLong("memberId");
			this.flag = bundle.getInt("flag");
			geFriendsEvent = (GeFriendsEvent) bundle.getSerializable("even");
			// A missing or non-numeric end time is caught here and leaves RET at 0.
			try {
			if(geFriendsEvent != null ){
				this.RET = Long.parseLong(geFriendsEvent.getEndTime());
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void setListener() {
		mapEmptyView.setOnClickListener(this);
		meanBPLayout.setOnClickListener(this);
		meanBFLayout.setOnClickListener(this);
		meanPSLayout.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		analyzeImageView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4, sent by picOnClick, is handled: the picture screen may have changed
		// the photos, so the shared CacheSession list replaces the local one and the gallery is
		// rebuilt.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode) {
			// 从图片组页面返回
			case 4:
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
	 * Disables rotate, tilt, zoom buttons and the location button, keeps the scale bar, and starts
	 * at zoom level 1; the route drawing later moves the camera.
	 */
	public void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setRotateGesturesEnabled(false);// 是否可使用手势对地图进行旋转，默认使用
		// 是否显示默认的放大缩小控件
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 关闭地图可视化角度
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		// 高德地图
		aMap.getUiSettings().setLogoPosition(2);
		// 控制比例尺控件是否显示
		aMap.getUiSettings().setScaleControlsEnabled(true);

		// 设置显示定位按钮 并且可以点击
		aMap.setMyLocationEnabled(true);

		// The load callback fits the camera if the route was drawn before the map finished
		// loading.
		aMap.setOnMapLoadedListener(mapLoadedListener);

		// A map_type preference of 0, or one never set, gives the normal map; any other value
		// gives satellite.
		if (preferencesUtil.getInt("map_type", 0) == 0) {
			//普通图
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		} else {
			//卫星图
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}

		aMap.moveCamera(CameraUpdateFactory.zoomTo(1));

	}

	public void initView() {
		mainHandler = new Handler(getMainLooper());
		txtTitle = (TextView) findViewById(R.id.txt_title);
		discussEditText = (EditText) findViewById(R.id.discussEditText);
		foodImageView = (ImageView) findViewById(R.id.foodImageView);
		runExpendTextView = (TextView) findViewById(R.id.runExpendTextView);

		mapView = (MapView) findViewById(R.id.map);
		analyzeImageView = (TextView) findViewById(R.id.analyzeImageView);
		meanSpeedTextView = (TextView) findViewById(R.id.meanSpeedTextView);
		lichenTxt = (TextView) findViewById(R.id.run_lc);
		costTimeTxt = (TextView) findViewById(R.id.run_cost_time);
		kllTxt = (TextView) findViewById(R.id.run_kaluli);
		pjPeisuTxt = (TextView) findViewById(R.id.run_pjpeisu);
		pjSuduTxt = (TextView) findViewById(R.id.run_pjspide);
		stepTextView = (TextView) findViewById(R.id.stepTextView);
		meanBPTextView = (TextView) findViewById(R.id.meanBPTextView);
		meanBFTextView = (TextView) findViewById(R.id.meanBFTextView);
		run_haiba_up = (TextView) findViewById(R.id.run_haiba_up);
		run_haiba_down = (TextView) findViewById(R.id.run_haiba_down);
		tabTextView = (TextView) findViewById(R.id.tabTextView);
		tabScrollLayout = (TabLayout) findViewById(R.id.tabScrollLayout);
		meanBPLayout = (RelativeLayout) findViewById(R.id.meanBPLayout);
		meanBFLayout = (RelativeLayout) findViewById(R.id.meanBFLayout);
		meanPSLayout = (RelativeLayout) findViewById(R.id.meanPSLayout);
		picNumberTextView = (TextView) findViewById(R.id.picNumberTextView);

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
		backImageView = (ImageView) findViewById(R.id.backImageView);
		mapEmptyView = findViewById(R.id.mapEmptyView);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		run_top_1 = (RelativeLayout) findViewById(R.id.run_top_1);
		addPicLayout = (RelativeLayout) findViewById(R.id.addPicLayout);
		grayViewOne = findViewById(R.id.grayViewOne);
		grayViewTwo = findViewById(R.id.grayViewTwo);
		gspLayout = (LinearLayout) findViewById(R.id.gspLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
	}

	/**
	 * All steps share one try, so a failure anywhere (null event, non-numeric length or time)
	 * skips the remaining figures but still reaches getRouteInfo.
	 */
	public void initData() {

		try {
			mapLayoutheight =   DensityUtil.getInstance().dip2px(mContext, 250);
			mapLayoutTopMargin =  DensityUtil.getInstance().dip2px(mContext, 70);
		if (flag == 1) {
			mapView.setVisibility(View.GONE); 
		}
		// flag 1 keeps the layout's own title and button.
		if (flag == 2) {
			txtTitle.setText("分析");
			analyzeImageView.setText("分享");
			analyzeImageView.setBackgroundDrawable(null);
			
		} else if (flag == 0) {
			txtTitle.setText("活动");
			analyzeImageView.setText("分享");
			analyzeImageView.setBackgroundDrawable(null);
		}
		// Average speed below is length / 1000 * 3600 / costTime: 5000 m over 1800 s gives 10.00
		// km/h; with no event that line throws and the catch ends the block.
		if (geFriendsEvent != null) {
			
			costTime = geFriendsEvent.getTimespan();
			if (costTime != null && !"".equals(costTime)) {
				try {
					costTimeTxt.setText(RunDataUtil.getTimeFormatte(Integer.parseInt(costTime)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Uses the weightNo preference (60 when unset), the event length and costTime; rounded
			// half up to a whole number, e.g. 312.5 becomes 313, and kept in decimal for the share
			// screen.
			float kcal = CaloriUtil.getCalories(
					preferencesUtil.getInt("weightNo", 60),
					Double.parseDouble(geFriendsEvent.getLength()), Integer.parseInt(costTime));
			decimal = new BigDecimal(kcal);
			decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
			kllTxt.setText(decimal + "千卡");
			RunUIUtil.runExpend(decimal, foodImageView, runExpendTextView);
		}
		// 平均速率 m/s*3600/1000
		pjSuduTxt.setText(decimalTwoFormat.format(Double.parseDouble(geFriendsEvent.getLength()) / 1000d * 3600d
				/ Double.parseDouble(costTime)) + "km/h");
		}catch(Exception e){
			e.printStackTrace();
		}
		getRouteInfo();
	}
	
	/**
	 * A local record is used only if its route bytes exist with a length that is a multiple of 12
	 * and its run info is non-empty; 120 bytes passes, 125 fails and triggers the download.
	 */
	public void getRouteInfo() {
		routeInfo = gApp.initRecordDb()
				.querRouteInfoByRouteId(routeId);
		if (routeInfo != null && 
				( routeInfo.getRouteLatlng() != null && routeInfo.getRouteLatlng().length % 12 ==0 ) &&
				( routeInfo.getRuninfo() !=null && routeInfo.getRuninfo().length > 0)) {
			respose = true;
			// Fills the record's tip entity from its stored JSON text before rendering.
			routeInfo.setRouteTip(new Gson().fromJson(routeInfo.getRouteInfo(), RouteInfoTipEntity.class));
			progressOfLocal();
		}else {
			// Starts the remote chain; its last step saves a new local record.
			new LoadReplenishRunInfoAsync().execute();
		}
	}
	
	/**
	 * Runs on the UI thread and renders everything from the local record in one pass.
	 */
	public void progressOfLocal() {
		rinfo = new Gson().fromJson(new String(routeInfo.getRuninfo()),
				ReplenishRunInfo.class);
				
		if (rinfo != null) {
			steps = rinfo.getStepCount();
			stepTextView.setText(steps + "");
			
			showFastestViews(rinfo);
			discussEditText
					.setText(rinfo.getDescript() == null ? "" : rinfo.getDescript());
			// Tag 1 playground, 2 park, 3 road, 4 mountain, 5 desert, 6 beach; any other value
			// shows the road label.
			switch (rinfo.getTag()) {
			case 1:
				tabTextView.setText("操场");
				break;
			case 2:
				tabTextView.setText("公园");
				break;
			case 3:
				tabTextView.setText("公路");
				break;
			case 4:
				tabTextView.setText("山地");
				break;
			case 5:
				tabTextView.setText("沙漠");
				break;
			case 6:
				tabTextView.setText("海滩");
				break;
			default:
				tabTextView.setText("公路");
				break;
			}
			
		}
		
		byte[] temp = routeInfo.getRouteLatlng();
		list = ByteDataUtil.getRoutePosition(temp);
		// An empty point list leaves licheng and EP_SP at 0 and tempList empty; drawing then
		// throws and is caught below.
		if (list != null && list.size() > 0) {
			SP = ByteDataUtil.getSP(temp);
			licheng = RunDataUtil.getLengthByRuteList(list);
			EP_SP = RunDataUtil.getTimeSpan(list);
			
			// 相邻重复的点处断开轨迹，分段绘制
			List<PositionEntity> tempLa = new ArrayList<PositionEntity>(); 
			// Each point differing from the one before extends the current segment; an exact
			// repeat closes it, and the extra i++ also moves past the next index. For A,B,B,C,D
			// this yields [A,B] then [D], and the one-point [D] is not drawn.
			tempLa.add(list.get(0));
			for(int i=1;i<list.size();i++){
				if(list.get(i).getLatitude() != list.get(i-1).getLatitude() ||
						list.get(i).getLongitutde() != list.get(i-1).getLongitutde() ){
					tempLa.add(list.get(i));
				}else{
					tempList.add(tempLa);
					i++;
					tempLa = new ArrayList<PositionEntity>();
				}
			}
			// The open segment is always appended, even when empty, as happens for A,B,B.
			tempList.add(tempLa);
		}
		// Metres to kilometres, e.g. 4823.4 becomes "4.82".
		lichenTxt.setText(decimalTwoFormat.format(licheng / 1000));
		try{
		double tempLC = Double.parseDouble(geFriendsEvent.getLength());
		// Pace is 1000 * costTime / length, time per 1000 m: 1800 over 5000 m gives 360.0; any
		// failure falls back to EP_SP and licheng.
		meanSpeedTextView.setText(RunDataUtil.getPisu((1000l*Long.parseLong(costTime))/tempLC));
		pjPeisuTxt.setText(RunDataUtil.getPisu((1000l*Long.parseLong(costTime))/tempLC));
		}catch(Exception e){
			meanSpeedTextView.setText(RunDataUtil.getPisu(1000 * EP_SP / licheng));
			pjPeisuTxt.setText(RunDataUtil.getPisu(1000 * EP_SP / licheng));
		}
		
		try {
			// Exceptions such as an empty tempList are caught, leaving the figures shown.
			reDrawLineMap1();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Step bytes come from the same local record as the route.
		RST = ByteDataUtil.getStepStartTime(routeInfo.getStepByte());
		stepList = ByteDataUtil.getStepList(routeInfo.getStepByte());
		// SP falls back to the step start time when the route bytes gave 0.
		if (0 == SP) {
			SP = RST;
		}
		if (steps != 0) {
			try{
				int time = Integer.parseInt(costTime);
				if(time <= 0){
					bp = 0.0d;
				}else{
					// Steps per minute from steps over seconds: 3000 steps in 1800 s gives 100; a
					// time of zero or less gives 0.
					bp = steps * 60.0 / time;
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// This local BigDecimal shadows the calorie field, which keeps its value for sharing.
			BigDecimal decimal = new BigDecimal(bp);
			decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
			meanBPTextView.setText(decimal + "步/分");

			SWM = RunDataUtil.getSWM(RST, EP_SP, SP, stepList);
			if (SWM != 0) {
				// Metres per step, e.g. 4800 m over 3000 gives "1.60".
				bf = licheng / SWM;
				meanBFTextView.setText(decimalTwoFormat.format(bf) + "米");
			}
		}
		
		LogUtil.e("step2", RST+"---bp----->"+bp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 读取本次运动缓存的照片并显示
	 */
	private void showCameraPic() {
		try {
			// File reading and bitmap decoding run on a new thread; only fillPicAdapter is posted
			// back, through the main-looper handler from initView.
			new Thread(new Runnable() {
				public void run() {
					// The path is a text file named by routeId, read one image path per line.
					String imagesPath = ConstValue.getInstances().RUN_CACHE_PATH + File.separator + "images"
							+ File.separator + routeId;
					File root = new File(imagesPath);
					// With no file, neither CacheSession nor the gallery is touched.
					if (!root.exists()) {
						return;
					}
					try {
						FileReader fre = new FileReader(root);
						BufferedReader bre = new BufferedReader(fre);
						try {
						String img = null;

						while ((img = bre.readLine()) != null) {
							// Listed paths whose file no longer exists are skipped.
							if (new File(img).exists()) {
								Bitmap bitmap = GbzyTools.getInstance().readSDorResBitmap(mContext, img, 0);
								// A rotation failure keeps the unrotated bitmap.
								try {
									int degree = GbzyTools.getInstance().getBitmapDegree(img);
									bitmap = GbzyTools.getInstance().rotateBitmapByDegree(bitmap, degree);
								} catch (Exception e) {
									e.printStackTrace();
								}
								images.add(bitmap);
							}
						}
						} finally {
						// Both readers are closed even when reading throws.
						bre.close();
						fre.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Published even after a read error, with whatever bitmaps were loaded.
					CacheSession.getInstance().images = images;
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							fillPicAdapter();
						}
					});
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {

		case R.id.analyzeImageView:
			// The flag 1 branch needs run info, step list and step start time; otherwise the tap
			// does nothing.
			if (flag == 1) {
				if (respose && stepList != null && RST != 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("from_flag", 1);
					bundle.putSerializable("even", geFriendsEvent);
					bundle.putDouble("average_step", bf);
					bundle.putDouble("average_rate", bp);
					Data data = new Data(stepList);
					bundle.putSerializable("stepList", data);
					bundle.putLong("stepStartTime", RST);
					bundle.putLong("gpsStartTime", SP);
					bundle.putLong("stepEndTime", RET);
					GbzyTools.getInstance().startActivity(this, HistoryEvenAnalyseActivity2.class, bundle);
				}

			} else if (flag == 0 || flag == 2) {
				Bundle bundle = new Bundle();
				// The share screen receives RET under the key RST.
				bundle.putLong("RST", RET);
				if (decimal != null) {
					bundle.putInt("calorie", decimal.intValue());
				}
				bundle.putInt("steps", steps);
				try {
					// Mileage is read back from the shown text, e.g. "4.82" gives 4.82;
					// unparseable text gives 0.
					bundle.putDouble("mileage", Double.parseDouble(lichenTxt.getText().toString()));
				} catch (Exception e) {
					bundle.putDouble("mileage", 0d);
				}
				bundle.putString("costTime", costTimeTxt.getText().toString());
				bundle.putString("peisu", pjPeisuTxt.getText().toString());
				GbzyTools.getInstance().startActivity(mContext, ShareSaveActivity.class, bundle);
			}
			break;
		case R.id.backImageView:
			// Leaves full-screen mode: shows the hidden views again and restores the map box to
			// display width, the 250dp height and the 70dp top margin.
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
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
			params.width = d.getWidth();
			params.height = mapLayoutheight;
			params.topMargin = mapLayoutTopMargin;
			mapLayout.setLayoutParams(params);// 使设置好的布局参数应用到mapLayout上
			break;
		case R.id.mapEmptyView:
			// Enters full-screen mode: hides the title, summary, photo and bottom views and sizes
			// the map box to the whole display with no top margin.
			backImageView.setVisibility(View.VISIBLE);
			mapEmptyView.setVisibility(View.GONE);

			titleLayout.setVisibility(View.GONE);
			run_top_1.setVisibility(View.GONE);
			addPicLayout.setVisibility(View.GONE);
			grayViewOne.setVisibility(View.GONE);
			grayViewTwo.setVisibility(View.GONE);
			gspLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);

			WindowManager dm = getWindow().getWindowManager();
			Display d1 = dm.getDefaultDisplay(); // 为获取屏幕宽、高
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
			rl.width = d1.getWidth();
			rl.height = d1.getHeight();
			rl.topMargin = 0;
			mapLayout.setLayoutParams(rl);// 使设置好的布局参数应用到mapLayout上
			break;
		case R.id.meanBPLayout:
			// The three analysis taps send the same data and differ only in index: 1 here, 2 for
			// stride, 0 for pace.
			if (respose && stepList != null && RST != 0) {
				Bundle bunPP = new Bundle();
				bunPP.putInt("index", 1);
				bunPP.putInt("from_flag", 1);
				bunPP.putSerializable("even", geFriendsEvent);
				bunPP.putDouble("average_step", bf);
				bunPP.putDouble("average_rate", bp);
				Data dataPP = new Data(stepList);
				bunPP.putSerializable("stepList", dataPP);
				bunPP.putLong("stepStartTime", RST);
				bunPP.putLong("stepEndTime", RET);
				bunPP.putLong("gpsStartTime", SP);
				GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bunPP);
			}
			break;
		case R.id.meanBFLayout:
			if (respose && stepList != null && RST != 0) {
				Bundle bundleBF = new Bundle();
				bundleBF.putInt("index", 2);
				bundleBF.putInt("from_flag", 1);
				bundleBF.putSerializable("even", geFriendsEvent);
				bundleBF.putLong("gpsStartTime", SP);
				bundleBF.putDouble("average_step", bf);
				bundleBF.putDouble("average_rate", bp);
				Data dataBF = new Data(stepList);
				bundleBF.putSerializable("stepList", dataBF);

				bundleBF.putLong("stepStartTime", RST);
				bundleBF.putLong("stepEndTime", RET);
				GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundleBF);
			}
			break;
		case R.id.meanPSLayout:
			if (respose && stepList != null && RST != 0) {
				Bundle bundlePS = new Bundle();
				bundlePS.putInt("index", 0);
				bundlePS.putInt("from_flag", 1);
				bundlePS.putSerializable("even", geFriendsEvent);
				bundlePS.putDouble("average_step", bf);
				bundlePS.putDouble("average_rate", bp);
				bundlePS.putLong("stepStartTime", RST);
				bundlePS.putLong("gpsStartTime", SP);
				bundlePS.putLong("stepEndTime", RET);
				Data dataPS = new Data(stepList);
				bundlePS.putSerializable("stepList", dataPS);
				GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundlePS);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws each segment as a 10-wide, geodesic orange polyline, then start and end markers, and
	 * fits the camera only if the map has loaded.
	 */
	public void reDrawLineMap1() {
		for(int i=0;i<tempList.size();i++){
			// Segments of zero or one point are skipped and add nothing to bounds.
			if (tempList.get(i).size() > 1) {
				PolylineOptions options = new PolylineOptions();
				options.width(10).color(Color.argb(255, 251, 138, 64)).geodesic(true);
				for (PositionEntity latLng : tempList.get(i)) {
					options.add(new LatLng(latLng.getLatitude(), latLng.getLongitutde()));
					bounds.include(new LatLng(latLng.getLatitude(), latLng.getLongitutde()));
				}
				aMap.addPolyline(options);
			}
		}
		
		// Start marker at the first point of the first segment; with no segments this throws, and
		// both callers catch it.
		aMap.addMarker(new MarkerOptions()
		.period(100)
		.anchor(0.5f,0.5f)
		.position(new LatLng(tempList.get(0).get(0).getLatitude(), tempList.get(0).get(0).getLongitutde()))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position2))
		.perspective(false)
		.draggable(false));
	
		// End marker at the last decoded point, only when there is more than one.
		if(list.size() > 1){
			int lastP = list.size() -1;
			aMap.addMarker(new MarkerOptions()
			.period(100)
			.anchor(0.5f,0.5f)
			.position(new LatLng(list.get(lastP).getLatitude(), list.get(lastP).getLongitutde()))
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end))
			.perspective(false)
			.draggable(false));
		}
		if(isLoadMap){
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150)); //为了全部显示
		}
	}
	
	/**
	 * Whichever of drawing and map loading happens second fits the camera, using this flag.
	 */
	private boolean isLoadMap = false;
	AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
		
		@Override
		public void onMapLoaded() {
			isLoadMap = true;
			 try {
			// Failures are swallowed, e.g. no points included yet; reDrawLineMap1 fits the camera
			// itself when it runs after loading.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));//为了全部显示
		} catch (Exception e) {
		}
		}
	};
	
	/**
	 * Metres to kilometres, then each split row is shown only if the run reached it: 12000 m shows
	 * 1, 5 and 10 km but not the half or full marathon rows.
	 */
	private void showFastestViews(ReplenishRunInfo info) {
		try {
			double length = info.getLength() / 1000.0;
			if (length >= 1) {
				rlFastest1km.setVisibility(View.VISIBLE);
				txtFastest1km.setText(RunDataUtil.getTimeFormatte(info.getFast1()));
			}
			if (length >= 5) {
				rlFastest5km.setVisibility(View.VISIBLE);
				txtFastest5km.setText(RunDataUtil.getTimeFormatte(info.getFast5()));
			}
			if (length >= 10) {
				rlFastest10km.setVisibility(View.VISIBLE);
				txtFastest10km.setText(RunDataUtil.getTimeFormatte(info.getFast10()));
			}
			if (length >= 21.1) {
				rlFastesHalfMls.setVisibility(View.VISIBLE);
				txtFastestHalfMls.setText(RunDataUtil.getTimeFormatte(info.getFastHalfhorse()));
			}
			if (length >= 42.2) {
				rlFastesMls.setVisibility(View.VISIBLE);
				txtFastestMls.setText(RunDataUtil.getTimeFormatte(info.getFastAllHorse()));
			}
			// Rounds through text to two decimals, e.g. 123.456 becomes 123.46.
			upAltitude = Double.parseDouble(decimalTwoFormat.format(info.getUpAltitude()));
			downAltitude = Double.parseDouble(decimalTwoFormat.format(info.getDownAltitude()));
			run_haiba_up.setText(upAltitude + "米");
			run_haiba_down.setText(downAltitude + "米");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores positions past the loaded photos; request code 4 brings the result back to
	 * onActivityResult.
	 */
	public void picOnClick(int position) {
		if (images == null || position >= images.size()) {
			return;
		}
		Bundle bundle = new Bundle();
		// The picture screen gets a 1-based index: position 0 is sent as 1.
		bundle.putInt("index", position + 1);
		bundle.putString("routeId", routeId);
		GbzyTools.getInstance().startActivityForResult(mContext, PictureGroupActivity.class, bundle,
				4);

	}

	private void fillPicAdapter() {
		// Old views are removed before the new adapter is bound, so rebuilding does not duplicate
		// items.
		tabScrollLayout.removeAllViews();
		picAdapter = new GalleryAdapter(mContext, images, R.layout.gallery_item);
		tabScrollLayout.setAdapter(mContext, picAdapter);
		picNumberTextView.setText("(" + images.size() + "张)");
	}

	/**
	 * 当前activity结束
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {

		// A hidden title bar marks full-screen map mode, so back first restores the normal layout,
		// as the back button does, instead of closing.
		if (titleLayout.getVisibility() == View.GONE) {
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
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
			params.width = d.getWidth();
			params.height = mapLayoutheight;
			params.topMargin = mapLayoutTopMargin;
			mapLayout.setLayoutParams(params);// 使设置好的布局参数应用到mapLayout上
		} else {

			super.onBackPressed();
		}
	}
	
	public void getStepData() {
		// Step data is requested by routeId and memberId.
		String url = ConstValue.getInstances().HTTP_GETSTEPS_URL + "routeId=" + routeId 
				+ "&userId=" + memberId + "&appId=" + "YOUR_APP_ID";
		HttpInterface.onGet(mContext, url, new LoadDatahandler(mContext) {

			@Override
			public void onSuccess(byte[] data) {
				// Saved first, so the record holds these step bytes, the route bytes from
				// loadDataAsync and the run info text from LoadReplenishRunInfoAsync.
				saveRunInfo(data, routeId);
				
				// Same step handling as the local path, using the freshly downloaded bytes.
				RST = ByteDataUtil.getStepStartTime(data);
				stepList = ByteDataUtil.getStepList(data);
				if (0 == SP) {
					SP = RST;
				}
				if (steps != 0) {
					try{
						int time = Integer.parseInt(costTime);
						if(time <= 0){
							bp = 0.0d;
						}else{
							bp = steps * 60.0 / time;
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					BigDecimal decimal = new BigDecimal(bp);
					decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
					meanBPTextView.setText(decimal + "步/分");

					SWM = RunDataUtil.getSWM(RST, EP_SP, SP, stepList);
					if (SWM != 0) {
						bf = licheng / SWM;
						meanBFTextView.setText(decimalTwoFormat.format(bf) + "米");
					}
				}
				
				LogUtil.e("step2", RST+"---bp----->"+bp);
			}
		});
	}
	
	/**
	 * Builds a record marked as backed up from the three downloads; getRouteInfo can later accept
	 * it locally if the route byte check passes.
	 */
	public void saveRunInfo(byte[] step, String routeId){
		RouteInfoEntity routeInfo = new RouteInfoEntity();
		routeInfo.setRouteId(routeId);
		routeInfo.setStepByte(step);
		routeInfo.setRouteLatlng(latlngByte);
		routeInfo.setRuninfo(replenishRunInfo.getBytes());
		routeInfo.setIsBackUp(1);
		routeInfo.setRouteInfo("");
		gApp.initRecordDb()
				.insertRouteInfo(routeInfo);
	}
	
	/**
	 * Raw run info text from the server, kept so saveRunInfo can store it as bytes.
	 */
	private String replenishRunInfo = "";
	
	/**
	 * 补充跑步信息
	 * 
	 */
	public class LoadReplenishRunInfoAsync extends AsyncTask<Object, Integer, ReplenishRunInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(mContext);
		}

		@Override
		protected ReplenishRunInfo doInBackground(Object... params) {
			// Run info is requested by memberId and routeId.
			String url = ConstValue.getInstances().HTTP_REPLENISH_RUNINFO + "appId=" + "YOUR_APP_ID" + "&memberId=" + memberId
					+ "&routeId=" + routeId;
			replenishRunInfo = HttpInterfaceTools.getInstance().get(url);
			try {
				// respose is set before parsing, so it is true even when parsing fails.
				respose = true;
				rinfo = new Gson().fromJson(replenishRunInfo, ReplenishRunInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return rinfo;
		}

		@Override
		protected void onPostExecute(ReplenishRunInfo runInfo) {
			dismissProgressDialog();
			// Null run info leaves steps at 0, so cadence and stride are skipped later.
			if (runInfo != null) {
				steps = runInfo.getStepCount();
				stepTextView.setText(steps + "");
			}
			// The route download starts whether or not run info arrived.
			new loadDataAsync().execute();
			
			if (runInfo != null) {
				try {
					showFastestViews(runInfo);
					// Description and tag are read from rinfo, the same object as runInfo.
					discussEditText.setText(rinfo.getDescript() == null ? "" : rinfo.getDescript());
					switch (rinfo.getTag()) {
					case 1:
						tabTextView.setText("操场");
						break;
					case 2:
						tabTextView.setText("公园");
						break;
					case 3:
						tabTextView.setText("公路");
						break;
					case 4:
						tabTextView.setText("山地");
						break;
					case 5:
						tabTextView.setText("沙漠");
						break;
					case 6:
						tabTextView.setText("海滩");
						break;
					default:
						tabTextView.setText("公路");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(runInfo);
		}
	}
	
	 /**
	  * Downloads the route bytes off the UI thread, decodes and segments them, then renders
	  * distance, pace and route and starts the step download.
	  */
	 class loadDataAsync extends AsyncTask<Object, Integer, List<LatLng>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<LatLng> doInBackground(Object... params) {
			List<LatLng> result = new ArrayList<LatLng>();
			try {
				String url = ConstValue.SERVER + "/DEyes/downloadRoute.do?" + "appId=" + "YOUR_APP_ID"
						+ "&routeId=" + routeId;
				// Kept in latlngByte for saveRunInfo.
				latlngByte = HttpInterfaceTools.getInstance().getData(url);
				list = ByteDataUtil.getRoutePosition(latlngByte);
				if (list != null && list.size() > 0) {
					SP = ByteDataUtil.getSP(latlngByte);

					for (PositionEntity pe : list) {
						result.add(new LatLng(pe.getLatitude(), pe.getLongitutde()));
					}
					licheng = RunDataUtil.getLengthByRuteList(list);
					EP_SP = RunDataUtil.getTimeSpan(list);
					
					// 相邻重复的点处断开轨迹，分段绘制
					List<PositionEntity> tempLa = new ArrayList<PositionEntity>(); 
					// Same segmentation as in progressOfLocal, with the same skip after a repeat.
					tempLa.add(list.get(0));
					for(int i=1;i<list.size();i++){
						if(list.get(i).getLatitude() != list.get(i-1).getLatitude() ||
								list.get(i).getLongitutde() != list.get(i-1).getLongitutde() ){
							tempLa.add(list.get(i));
						}else{
							tempList.add(tempLa);
							i++;
							tempLa = new ArrayList<PositionEntity>();
						}
					}
					tempList.add(tempLa);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(List<LatLng> result) {
			lichenTxt.setText(decimalTwoFormat.format(licheng / 1000));
			try{
			double tempLC = Double.parseDouble(geFriendsEvent.getLength());
			// Same pace formula as the local path.
			meanSpeedTextView.setText(RunDataUtil.getPisu((1000l*Long.parseLong(costTime))/tempLC));
			pjPeisuTxt.setText(RunDataUtil.getPisu((1000l*Long.parseLong(costTime))/tempLC));
			}catch(Exception e){
				// Any failure, including a null event or length, falls back to the GPS time span
				// here.
				e.printStackTrace();
				meanSpeedTextView.setText(RunDataUtil.getPisu(1000 * EP_SP / licheng));
				pjPeisuTxt.setText(RunDataUtil.getPisu(1000 * EP_SP / licheng));
			}
			
			try {
				// Drawing runs on the UI thread after segmentation has finished in the background.
				reDrawLineMap1();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Started last so licheng, EP_SP, SP and latlngByte are set before the step handler
			// computes stride and saves the record.
			getStepData();
			super.onPostExecute(result);
		}
	}

}
