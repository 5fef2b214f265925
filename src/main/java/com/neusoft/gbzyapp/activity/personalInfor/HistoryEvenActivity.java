/*
 * Shows the analysis page for one recorded run or activity. It reads a route id, member id, mode
 * flag and event object from the launching intent, then fills the map, stats and photo strip. Data
 * arrives in a chain: initData starts LoadReplenishRunInfoAsync, whose onPostExecute shows steps
 * and fastest splits and starts loadDataAsync, which downloads the track, splits and draws it,
 * then calls getStepData for cadence and stride. Fields such as steps, costTime, licheng, SP and
 * EP_SP are filled by earlier stages and read by later ones, so this order matters. Photos load on
 * a separate thread and are posted back to the main thread.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.app.Activity;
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
import com.neusoft.gbzyapp.entity.GeFriendsEvent;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.ReplenishRunInfo;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.DensityUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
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

// 累计运动分析
public class HistoryEvenActivity extends GBZYRunningBaseActivity implements View.OnClickListener{
	/**
	 * Obtained from mapView in initMap; reDrawLineMap1 draws polylines and markers on it.
	 */
	public AMap aMap;
	private TextView meanBPTextView;//平均步频
	private TextView meanBFTextView;//平均步幅
	private RelativeLayout meanBPLayout;
	private RelativeLayout meanBFLayout;
	private TabLayout tabScrollLayout;//显示图片
	private GalleryAdapter picAdapter;
	private TextView analyzeImageView;// 分享按钮
	public ImageView foodImageView;//热量变化图标
	private TextView runExpendTextView;//运动消耗变化数值
	private TextView stepTextView;//步数
	/**
	 * Track length in metres, summed from the downloaded route points in loadDataAsync; shown
	 * divided by 1000 and used as the numerator of average stride.
	 */
	private double licheng;
	private RelativeLayout meanPSLayout;
	private GeFriendsEvent geFriendsEvent;
	private TextView lichenTxt;//里程
	private TextView meanSpeedTextView;//平均配速
	private List<Integer> stepList;//步频
	private TextView picNumberTextView;
	/**
	 * Average stride in metres per step, computed as licheng / SWM in getStepData and passed to
	 * the analysis screen.
	 */
	private double bf;
	/**
	 * Average cadence in steps per minute; stays 0 until getStepData computes it.
	 */
	private double bp;
	/**
	 * Divisor for stride, from RunDataUtil.getSWM; stride is only computed and shown when it is
	 * nonzero.
	 */
	private int SWM;
	private EditText discussEditText;
	private TextView pjPeisuTxt;//平均配速
	private TextView pjSuduTxt;//平均速度
	private TextView txtFastest1km;//最快千米
	private TextView txtFastest5km;//最快5km
	private TextView txtFastest10km;//最快10km
	private TextView txtFastestHalfMls;//最快半程马拉松
	private TextView txtFastestMls;//最快全程马拉松
	private TextView kllTxt;//卡路里
	/**
	 * Calories rounded to a whole number. It stays null if the calorie step in initData throws,
	 * and onClick checks for that before sharing.
	 */
	private BigDecimal decimal;
	private TextView costTimeTxt;//耗时
	/**
	 * Event timespan string; the speed and cadence formulas treat it as whole seconds.
	 */
	private String costTime;
	private RelativeLayout rlFastest1km;
	private RelativeLayout rlFastest5km;
	private RelativeLayout rlFastest10km;
	private RelativeLayout rlFastesHalfMls;
	private RelativeLayout rlFastesMls;
	private TextView tabTextView;// 跑场显示
	private TextView txtTitle;//标题
	private TextView run_haiba_up;
	private TextView run_haiba_down;
	private double upAltitude;
	private double downAltitude;
	/**
	 * Route time span from RunDataUtil.getTimeSpan; multiplied by 1000 and divided by licheng to
	 * give pace per kilometre.
	 */
	private long EP_SP;
	/**
	 * Route start time read from the track bytes; if still 0 when step data arrives, it falls back
	 * to RST.
	 */
	private long SP;
	private ImageView backImageView;
	private View mapEmptyView;
	private RelativeLayout titleLayout;
	private RelativeLayout run_top_1;
	private RelativeLayout addPicLayout;
	private View grayViewOne;
	private View grayViewTwo;
	private LinearLayout gspLayout;
	private LinearLayout bottomLayout;
	private RelativeLayout mapLayout;
	/**
	 * Map panel height and top margin in pixels, kept so the normal layout can be restored after
	 * the full-screen map view.
	 */
	private int mapLayoutheight;
	private int mapLayoutTopMargin;
	private long RST;//步数数据的开始时间
	private long RET;//活动的结束时间
	private DecimalFormat decimalThreeFormat = new DecimalFormat("0.000");
	private DecimalFormat decimalTwoFormat = new DecimalFormat("0.00");
	private int steps;//步数;
	private String routeId;
	private Handler mainHandler;
	/**
	 * Decoded photo bitmaps. The same list is published to CacheSession, and it is replaced by
	 * CacheSession's list when the picture viewer returns.
	 */
	private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	private long memberId;
	/**
	 * Set true as soon as the run-info request returns, before parsing; it is one of the three
	 * guards for opening the analysis screens.
	 */
	private boolean respose = false;
	/**
	 * Raw route points from the download; also supplies the end marker position.
	 */
	ArrayList<PositionEntity> list;
	/**
	 * Mode from the intent, 0 if absent: 1 hides the map and the action button opens the analysis
	 * screen; 0 and 2 make it a share button.
	 */
	int flag = 0;
	/**
	 * Parsed run info; stays null if the response cannot be parsed.
	 */
	ReplenishRunInfo rinfo = null;
	/**
	 * Track split into runs of points; each run with more than one point is drawn as its own
	 * polyline.
	 */
	List<List<PositionEntity>> tempList = new ArrayList<List<PositionEntity>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running_route_analyze);
		mContext = this;
		// Must run first, because initData and both async tasks read routeId, memberId, flag and
		// the event it sets.
		getBundler();
		initView();
		// mapView is only assigned in initView, so the map's lifecycle start must follow it, and
		// initMap needs the created view.
		mapView.onCreate(savedInstanceState);
		initMap();
		initData();
		showCameraPic();
		setListener();
	}
	
	/**
	 * Reads the launch extras; with no bundle, every field keeps its default (flag 0, ids empty,
	 * RET 0).
	 */
	private void getBundler() {
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			routeId = bundle.getString("routeId");
			memberId = bundle.getLong("memberId");
			flag = bundle.getInt("flag");
			geFriendsEvent = (GeFriendsEvent) bundle.getSerializable("even");
			try {
				if(geFriendsEvent!=null){
					// The end time is parsed as a long; if it is not numeric, the exception is
					// printed and RET stays 0.
					RET = Long.parseLong(geFriendsEvent.getEndTime());
				}
			} catch (Exception e) {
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
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Code 4 matches the request made in picOnClick. The picture viewer may have changed
			// CacheSession.images, so the strip is rebuilt from that list.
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
	
	public void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setLogoPosition(2);// logo位置
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setMyLocationEnabled(true);// 显示小蓝点
	}

	public void initView(){
		// Bound to the main looper so the photo-loading thread can post UI work back to it.
		mainHandler=new Handler(HistoryEvenActivity.this.getMainLooper());
		txtTitle = (TextView) findViewById(R.id.txt_title);
		discussEditText = (EditText) findViewById(R.id.discussEditText);
		foodImageView = (ImageView) findViewById(R.id.foodImageView);
		runExpendTextView = (TextView) findViewById(R.id.runExpendTextView);
		mapView = (MapView) findViewById(R.id.map);
		analyzeImageView = (TextView) findViewById(R.id.analyzeImageView);
		meanSpeedTextView = (TextView) findViewById(R.id.meanSpeedTextView);
		lichenTxt = (TextView) findViewById(R.id.run_lc);
		costTimeTxt=(TextView)findViewById(R.id.run_cost_time);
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
	
	public void initData(){
		try {
			// 250 dp and 70 dp converted to pixels for the current screen density; the back
			// handlers restore the map panel to these values.
			mapLayoutheight = DensityUtil.getInstance().dip2px(mContext, 250);
			mapLayoutTopMargin = DensityUtil.getInstance().dip2px(mContext, 70);
			if (flag==1) {
				mapView.setVisibility(View.GONE);
			}
			// Modes 2 and 0 differ only in title. Both turn the action button into a text "share"
			// button by removing its background image.
			if (flag==2) {
				txtTitle.setText("分析");
				analyzeImageView.setText("分享");
				analyzeImageView.setBackgroundDrawable(null);
			}else if(flag==0){
				txtTitle.setText("活动");
				analyzeImageView.setText("分享");
				analyzeImageView.setBackgroundDrawable(null);
			}
			// Starts the load chain: run info first, then the route, then step data.
			LoadReplenishRunInfoAsync loadReplenishRunInfo = new LoadReplenishRunInfoAsync();
			loadReplenishRunInfo.execute();
			if (geFriendsEvent!=null) {
				costTime = geFriendsEvent.getTimespan();
				if(costTime!=null&&!"".equals(costTime)){
					try {
						costTimeTxt.setText(RunDataUtil.getTimeFormatte(Integer.parseInt(costTime)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				PreferencesUtil preferencesUtil = this.preferencesUtil;
				// Calories from the stored weight (60 if unset), the event length and costTime. If
				// either number does not parse, control jumps to the outer catch, so decimal stays
				// null and average speed is not set.
				float calories = CaloriUtil.getCalories(preferencesUtil.getInt("weightNo",60),Double.parseDouble(geFriendsEvent.getLength()),Integer.parseInt(costTime));//返回的是消耗的卡路里
				decimal = new BigDecimal(calories);
				// Rounded half up to whole kilocalories, e.g. 312.5 becomes 313.
				decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
				kllTxt.setText(decimal+"千卡");
				RunUIUtil.runExpend(decimal,foodImageView,runExpendTextView);
			}
			// Metres / 1000 gives km, and * 3600 / seconds gives km/h. For example, 5000 m in 1800
			// s gives 5 * 3600 / 1800 = "10.00km/h". A null event throws here and is caught below.
			pjSuduTxt.setText(decimalTwoFormat.format(Double.parseDouble(geFriendsEvent.getLength()) / 1000 * 3600 / Double.parseDouble(costTime)) + "km/h");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * File reads and bitmap decoding run on a plain thread so they do not block the UI thread;
	 * only the adapter update is posted back.
	 */
	private void showCameraPic() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The file at run-cache/images/<routeId> lists one image path per line.
					String replenish_imgPath=String.valueOf(ConstValue.getInstances().RUN_CACHE_PATH)+File.separator+"images"+File.separator+routeId;
					File replenish_imgFile=new File(replenish_imgPath);
					// If the list file is absent, nothing is posted and the photo strip keeps its
					// initial state.
					if (replenish_imgFile.exists()) {
						try {
							FileReader fr = new FileReader(replenish_imgFile);
							BufferedReader br = new BufferedReader(fr);
							String tempPath = null;
							while ((tempPath=br.readLine())!=null) {
								File resFile = new File(tempPath);
								// Listed paths whose files no longer exist are skipped.
								if(resFile.exists()){
									Bitmap bitmap= GbzyTools.getInstance().readSDorResBitmap(mContext,tempPath,0);
									try {
										// The bitmap is rotated by the degree GbzyTools reports;
										// if that fails, the unrotated bitmap is still added.
										int degree = GbzyTools.getInstance().getBitmapDegree(tempPath);
										bitmap = GbzyTools.getInstance().rotateBitmapByDegree(bitmap, degree);
									} catch (Exception e) {
										e.printStackTrace();
									}
									images.add(bitmap);
								}
							}
							br.close();
							fr.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Published so the picture viewer opened from picOnClick can read the same
						// bitmaps; views are then updated on the main thread through mainHandler.
						CacheSession.getInstance().images = images;
						HistoryEvenActivity.this.mainHandler.post(new Runnable() {
							
							@Override
							public void run() {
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
		switch (v.getId()) {
		case R.id.analyzeImageView://分析按钮
			// In mode 1, the analysis screen opens only after run info has returned, the step list
			// has downloaded and RST is nonzero; otherwise the tap does nothing.
			if (flag==1) {
				if (respose&&stepList!=null&&RST!=0) {
					Bundle bundle = new Bundle();
					bundle.putInt("from_flag", 1);
					bundle.putSerializable("even", geFriendsEvent);
					bundle.putDouble("average_step", bf);
					bundle.putDouble("average_rate", bp);
					bundle.putSerializable("stepList", new Data(stepList));
					bundle.putLong("stepStartTime", RST);
					bundle.putLong("gpsStartTime", SP);
					bundle.putLong("stepEndTime", RET);
					GbzyTools.getInstance().startActivity(this, HistoryEvenAnalyseActivity2.class, bundle);
				}
			}else if(flag==0||flag==2){
				Bundle bundle =new Bundle();
				// The activity end time RET is sent under the key "RST".
				bundle.putLong("RST", RET);
				// decimal is set only when the calorie step in initData has completed; without it
				// no calorie is sent.
				if (decimal != null) {
					bundle.putInt("calorie", decimal.intValue());
				}
				bundle.putInt("steps", steps);
				try {
					// Mileage is read back from the displayed km text; if it is not yet numeric, 0
					// is sent.
					bundle.putDouble("mileage", Double.parseDouble(lichenTxt.getText().toString()));
				} catch (Exception e) {
					bundle.putDouble("mileage", 0);
				}
				bundle.putString("costTime", costTimeTxt.getText().toString());
				bundle.putString("peisu", pjPeisuTxt.getText().toString());
				GbzyTools.getInstance().startActivity(mContext, ShareSaveActivity.class, bundle);
			}
			
			break;
			// Leaves the full-screen map: shows the hidden panels again and restores the saved map
			// height and top margin.
			case R.id.backImageView:
				backImageView.setVisibility(View.GONE);
				mapEmptyView.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				run_top_1.setVisibility(View.VISIBLE);
				addPicLayout.setVisibility(View.VISIBLE);
				grayViewOne.setVisibility(View.VISIBLE);
				grayViewTwo.setVisibility(View.VISIBLE);
				gspLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				WindowManager m = HistoryEvenActivity.this.getWindow().getWindowManager();
				Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mapLayout.getLayoutParams();  
				params.width = d.getWidth();
				params.height = mapLayoutheight;
				params.topMargin = mapLayoutTopMargin;
				mapLayout.setLayoutParams(params);
				break;
			// Tapping the overlay enlarges the map to the display size with no top margin and
			// hides all other panels; backImageView or the back key undoes this.
			case R.id.mapEmptyView:
				backImageView.setVisibility(View.VISIBLE);
				mapEmptyView.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				run_top_1.setVisibility(View.GONE);
				addPicLayout.setVisibility(View.GONE);
				grayViewOne.setVisibility(View.GONE);
				grayViewTwo.setVisibility(View.GONE);
				gspLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				WindowManager m1 = HistoryEvenActivity.this.getWindow().getWindowManager();
				Display d1 = m1.getDefaultDisplay();  //为获取屏幕宽、高
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)mapLayout.getLayoutParams();  
				params1.width = d1.getWidth();
				params1.height = d1.getHeight();
				params1.topMargin = 0;
				mapLayout.setLayoutParams(params1);
				break;
			// The three stat panels open the same analysis screen with the same extras and differ
			// only in the "index" value (1, 2 or 0).
			case R.id.meanBPLayout:
				if (respose&&stepList!=null&&RST!=0) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", 1);
					bundle.putInt("from_flag", 1);
					bundle.putSerializable("even", geFriendsEvent);
					bundle.putDouble("average_step", bf);
					bundle.putDouble("average_rate", bp);
					bundle.putSerializable("stepList", new Data(stepList));
					bundle.putLong("stepStartTime", RST);
					bundle.putLong("stepEndTime", RET);
					bundle.putLong("gpsStartTime", SP);
					GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle);
				}
				break;
			case R.id.meanBFLayout:
				if (respose&&stepList!=null&&RST!=0) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", 2);
					bundle.putInt("from_flag", 1);
					bundle.putSerializable("even", geFriendsEvent);
					bundle.putLong("gpsStartTime", SP);
					bundle.putDouble("average_step", bf);
					bundle.putDouble("average_rate", bp);
					bundle.putSerializable("stepList", new Data(stepList));
					bundle.putLong("stepStartTime", RST);
					bundle.putLong("stepEndTime", RET);
					GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle);
				}
				break;
			case R.id.meanPSLayout:
				
				if (respose&&stepList!=null&&RST!=0) {
					Bundle bundle = new Bundle();
					bundle.putInt("index", 0);
					bundle.putInt("from_flag", 1);
					bundle.putSerializable("even", geFriendsEvent);
					bundle.putDouble("average_step", bf);
					bundle.putDouble("average_rate", bp);
					bundle.putLong("stepStartTime", RST);
					bundle.putLong("gpsStartTime", SP);
					bundle.putLong("stepEndTime", RET);
					bundle.putSerializable("stepList", new Data(stepList));
					GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle);
				}
			default:
				break;
		}
	}
	
	/**
	 * 画封装的画线
	 */
	public void reDrawLineMap1() {
		//更新bounds的地理范围，使所有的点都在可视区域内
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			// Only segments with more than one point are drawn, and only their points widen the
			// bounds, so isolated single points do not affect the camera.
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).size() > 1) {
					PolylineOptions lineOptions = new PolylineOptions();
					lineOptions.width(10).color(Color.argb(255, 251, 138, 64)).geodesic(true);
					for (PositionEntity temp : tempList.get(i)) {
						lineOptions.add(new LatLng(temp.getLatitude(), temp.getLongitutde()));
						bounds.include(new LatLng(temp.getLatitude(), temp.getLongitutde()));
					}
					aMap.addPolyline(lineOptions);
				}
			}
			// 画起点和终点
			aMap.addMarker(new MarkerOptions().period(100)
					.anchor(0.5f, 0.5f)
					.position(
							new LatLng(tempList.get(0).get(0).getLatitude(), tempList.get(0).get(0)
									.getLongitutde()))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position2))
					.perspective(false).draggable(false));

			// The start marker uses the first point of the first segment, and the end marker uses
			// the last raw point. An empty track throws on get(0), which the caller in
			// loadDataAsync catches.
			if (list.size() > 1) {
				int lastP = list.size() - 1;
				aMap.addMarker(new MarkerOptions().period(100)
						.anchor(0.5f, 0.5f)
						.position(
								new LatLng(list.get(lastP).getLatitude(), list.get(lastP)
										.getLongitutde())).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end)).perspective(false).draggable(false));
			}
			// 移动视野到轨迹范围
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));
	}
	
	/**
	 * 显示最快配速的View
	 */
	private void showFastestViews(ReplenishRunInfo info) {
		try {
			// Metres to km. Each fastest-split row is shown only once the distance reaches it. For
			// example, 12 km shows the 1, 5 and 10 km rows, and 21.1 and 42.2 are the half and
			// full marathon distances.
			double licheng = info.getLength()/1000.0;// 单位：千米
			if (licheng>=1) {
				rlFastest1km.setVisibility(View.VISIBLE);
				txtFastest1km.setText(RunDataUtil.getTimeFormatte(info.getFast1()));
				
			}
			if (licheng>=5) {
				rlFastest5km.setVisibility(View.VISIBLE);
				txtFastest5km.setText(RunDataUtil.getTimeFormatte(info.getFast5()));
				
			}
			if (licheng>=10) {
				rlFastest10km.setVisibility(View.VISIBLE);
				txtFastest10km.setText(RunDataUtil.getTimeFormatte(info.getFast10()));
			}
			if (licheng>=21.1) {
				rlFastesHalfMls.setVisibility(View.VISIBLE);
				txtFastestHalfMls.setText(RunDataUtil.getTimeFormatte(info.getFastHalfhorse()));
			}
			if (licheng>=42.2) {
				rlFastesMls.setVisibility(View.VISIBLE);
				txtFastestMls.setText(RunDataUtil.getTimeFormatte(info.getFastAllHorse()));
			}
			// Altitudes are rounded by formatting to two decimals and parsing back, e.g. 12.3456
			// becomes 12.35.
			upAltitude = Double.parseDouble(decimalTwoFormat.format(info.getUpAltitude()));
			downAltitude = Double.parseDouble(decimalTwoFormat.format(info.getDownAltitude()));
			run_haiba_up.setText(upAltitude+"米");
			run_haiba_down.setText(downAltitude+"米");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击图片
	 * @param position
	 */
	public void picOnClick(int position) {
		// Positions beyond the loaded bitmaps are ignored. The viewer receives a 1-based index,
		// and request code 4 brings control back to onActivityResult.
		if (images != null && position < images.size()) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", position + 1);
			bundle.putString("routeId", routeId);
			GbzyTools.getInstance().startActivityForResult(mContext, PictureGroupActivity.class, bundle, 4);
		}
	}
	
	/** 
	 * 解析照片信息并且填充适配器
	 */
	private void fillPicAdapter() {
		// Old item views are removed before a new adapter is attached so the strip is not
		// duplicated; the label shows the bitmap count.
		tabScrollLayout.removeAllViews();
		picAdapter = new GalleryAdapter(mContext, images, R.layout.gallery_item);
		tabScrollLayout.setAdapter(mContext,picAdapter);
		picNumberTextView.setText("(" + images.size() + "张)");
	}
	

	public void onBack(View view) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// A hidden title bar means the map is full screen, so back restores the normal layout
		// instead of closing the page.
		if(titleLayout.getVisibility()==View.GONE){
			backImageView.setVisibility(View.GONE);
			mapEmptyView.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			run_top_1.setVisibility(View.VISIBLE);
			addPicLayout.setVisibility(View.VISIBLE);
			grayViewOne.setVisibility(View.VISIBLE);
			grayViewTwo.setVisibility(View.VISIBLE);
			gspLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			WindowManager m = HistoryEvenActivity.this.getWindow().getWindowManager();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mapLayout.getLayoutParams();  
			params.width = d.getWidth();
			params.height = mapLayoutheight;
			params.topMargin = mapLayoutTopMargin;
			mapLayout.setLayoutParams(params);
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Requests the step record for this route and member. The response bytes are parsed by
	 * ByteDataUtil into a start time and a step list.
	 */
	public void getStepData() {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ConstValue.getInstances().HTTP_GETSTEPS_URL);
		urlBuilder.append("routeId=");
		urlBuilder.append(routeId);
		urlBuilder.append("&userId=");
		urlBuilder.append(memberId);
		urlBuilder.append("&appId=");
		urlBuilder.append("00100402_1.0.6");
		String url = urlBuilder.toString();
		HttpInterface.onGet(mContext, url,
				new LoadDatahandler(mContext) {
					@Override
					public void onSuccess(byte[] data) {
						super.onSuccess(data);
						HistoryEvenActivity.this.RST = ByteDataUtil.getStepStartTime(data);
						stepList = ByteDataUtil.getStepList(data);
						// If the route download gave no start time, the step start time is used in
						// its place.
						if (0 == SP) {
							SP = RST;
						}
						// Cadence and stride need the step count from the run-info task; with 0
						// steps, both values are left as they are.
						if (0 != steps) {
							// 获取步频数据
							try {
								int time = Integer.parseInt(costTime);
								if (time<=0) {
									bp = 0;
								}else{
									// For example, 3000 steps in 1500 s gives 3000 * 60 / 1500 =
									// 120 steps per minute. If costTime does not parse, bp keeps
									// its previous value.
									bp = steps * 60.0 / time;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This local decimal hides the calorie field of the same name, so the
							// field used for sharing is not changed.
							BigDecimal decimal = new BigDecimal(bp).setScale(0, BigDecimal.ROUND_HALF_UP);
							meanBPTextView.setText(decimal + "步/分");
							// 获取平均步幅
							SWM = RunDataUtil.getSWM(RST, EP_SP, SP, stepList);
							if (0 != SWM) {
								// For example, 5000 m with SWM 4000 gives 1.25 m per step.
								bf = licheng / SWM;
								meanBFTextView.setText(decimalTwoFormat.format(bf) + "米");
							}
						}
						LogUtil.e("step2", RST + "---bp----->" + bp);
					}
				});
	}
	
	/**
	 * 异步加载每次运动会部分的数据，并且把数据显示到view上
	 */
	public class LoadReplenishRunInfoAsync extends AsyncTask<Object, Integer, ReplenishRunInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute, which runs on the main thread.
			showProgressDialog(mContext);
		}

		@Override
		protected ReplenishRunInfo doInBackground(Object... params) {
			String result = "";
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(ConstValue.getInstances().HTTP_REPLENISH_RUNINFO);
			urlBuilder.append("appId=").append("00100402_1.0.6")
					.append("&memberId=").append(memberId)
					.append("&routeId=")
					.append(routeId);
			String url = urlBuilder.toString();
			result = HttpInterfaceTools.getInstance().get(url);
			try {
				// Set before parsing, so a response that fails to parse still counts as returned
				// for the click guards.
				respose = true;
				Gson gson = new Gson();
				rinfo = gson.fromJson(result, ReplenishRunInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rinfo;
		}

		@Override
		protected void onPostExecute(ReplenishRunInfo result) {
			dismissProgressDialog();
			// 步数
			if (result!=null) {
				steps = result.getStepCount();
				stepTextView.setText(String.valueOf(steps));
			}
			// The route download starts only after run info has been handled, whether or not it
			// parsed. This ensures steps is set before getStepData runs at the end of the chain.
			loadDataAsync loadTheRouteData = new loadDataAsync();
			loadTheRouteData.execute();
			// 最快配速、活动描述和跑场类型
			if (result!=null) {
				try {
					showFastestViews(result);
					discussEditText.setText(rinfo.getDescript()==null?"":rinfo.getDescript());//活动描述
					// Tags 1 to 6 choose a ground-type label; any other value gets the same label
					// as tag 3.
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
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 根据id加载运动数据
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
				StringBuilder urlBuilder = new StringBuilder();
				// Downloads the route as binary data; ByteDataUtil extracts the points and the
				// start time.
				urlBuilder.append(ConstValue.SERVER + "/DEyes/downloadRoute.do?");
				urlBuilder.append("appId=").append("00100402_1.0.6")
				.append("&routeId=").append(routeId);
				String url = urlBuilder.toString();
				byte[] temp = HttpInterfaceTools.getInstance().getData(url);
				list = ByteDataUtil.getRoutePosition(temp);
				// 设置路线的起点
				if (list != null && list.size() > 0) {
					SP = ByteDataUtil.getSP(temp);
					for (PositionEntity pe : list) {
						result.add(new LatLng(pe.getLatitude(), pe.getLongitutde()));
					}
					licheng = RunDataUtil.getLengthByRuteList(list);// 通过list计算运动过的距离
					EP_SP = RunDataUtil.getTimeSpan(list);

					// 相邻两点重合时把轨迹分段
					List<PositionEntity> tempLa = new ArrayList<PositionEntity>();
					tempLa.add(list.get(0));
					for (int i = 1; i < list.size(); i++) {
						if (list.get(i).getLatitude() == (list.get(i - 1).getLatitude())
								&& list.get(i).getLongitutde() == (list.get(i - 1).getLongitutde())) {
							tempList.add(tempLa);
							i++;
							tempLa = new ArrayList<PositionEntity>();
						} else {
							tempLa.add(list.get(i));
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
			// Metres shown as km with two decimals; onClick later parses this text back as
			// mileage.
			lichenTxt.setText(decimalTwoFormat.format(licheng / 1000));
			// EP_SP * 1000 / licheng converts time per metre into time per kilometre before
			// formatting as pace.
			meanSpeedTextView.setText(RunDataUtil.getPisu((EP_SP * 1000) / licheng));
			pjPeisuTxt.setText(RunDataUtil.getPisu((EP_SP * 1000) / licheng));
			try {
				reDrawLineMap1();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Step data is fetched last because stride needs licheng, EP_SP and SP, which are set
			// only by this task.
			getStepData();
			super.onPostExecute(result);
		}
	}
}
