/*
 * Shows and stores the result of a finished run. Run totals come from the launching intent and the
 * route points come from the local database for routeId. onCreate reads the extras first, then
 * gets the map, then draws the track and fills distance, time, calories, speed, pace, cadence and
 * stride. A background task then computes the fastest split times and enables saving through
 * mHanlder. Photos for the route are kept as file paths, one per line, in a per-route index file
 * and shown in a gallery. Saving writes a RecordEntity and a RouteInfoEntity through recordDb,
 * clears the local track cache and run preferences, may start the upload service, and opens the
 * share screen.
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
import com.google.gson.Gson;
import com.neusoft.app.http.util.HttpInterface;
import com.neusoft.app.http.util.MessageObject;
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
import com.neusoft.gbzyapp.entity.RouteInfoEntity;
import com.neusoft.gbzyapp.entity.RouteInfoTipEntity;
import com.neusoft.gbzyapp.entity.api.InsertRouteInfo;
import com.neusoft.gbzyapp.service.UploadRecordDataService;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.DensityUtil;
import com.neusoft.gbzyapp.util.FileUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.gbzyapp.util.run.RunUIUtil;
import com.neusoft.smxk.app.R;

import java.io.BufferedReader;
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

/***
 * 跑步保存界面
 */
public class GBZYRunningSaveActivity extends GBZYRunningBaseActivity implements View.OnClickListener {

    private TextView stepTextView;// 步数
    private GBZYApplication gApp;
    private TextView runExpendTextView;// 卡路里文字
    public ImageView foodImageView;
    private TextView saveTxt;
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
    private TextView run_kaluli;
    private TextView run_pjpeisu;// 平均配速
    private TextView meanSpeedTextView;//平均速度
    private TextView run_pjspeed;
    private TextView tabTextView;// 标签
    private TextView run_lc;
    private TextView run_cost_time;
    private TextView meanBPTextView, meanBFTextView;
    private TextView run_haiba_up;
    private TextView run_haiba_down;
    public AMap aMap;
    /**
     * Run duration in seconds from the intent. totalLc / costTime gives metres per second, which
     * initData multiplies by 3.6 to show km/h.
     */
    private int costTime;
    private String routeId;
    private TextView picNumberTextView;// 照片数量
    private ImageView backImageView;
    private EditText discussEditText;
    private GBZYDatabaseManager dataBaseManager;
    private RelativeLayout meanBPLayout;
    private RelativeLayout meanBFLayout;
    private RelativeLayout meanPSLayout;
    private NEUSOFTButton addPicButton;
    private RelativeLayout mapLayout;// 地图布局
    private View mapEmptyView;
    private LinearLayout gspLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout run_top_1;
    private RelativeLayout addPicLayout;
    private View grayViewOne;
    private View grayViewTwo;
    private int mapLayoutheight;
    private int mapLayoutTopMargin;
    private List<PositionEntity> routList;
    private RelativeLayout addPicWarnLayout;
    /**
     * Index into R.array.tabChoice, starting at 2. getRunInfo sends it as the 1-based "tag".
     */
    private int tabIndex = 2;
    /**
     * Steps per analysis row, built in initData. The first entry is the first row's cumulative
     * step count and each later entry is the difference from the previous row. It may end with the
     * steps taken after the last row.
     */
    private List<Integer> stepList = new ArrayList<Integer>();
    /**
     * Average cadence in steps per minute.
     */
    private double bp;
    /**
     * Average stride in metres. It stays 0 when SWM is 0.
     */
    private double bf;
    /**
     * Bound to the main looper in initView so showCameraPic's worker thread can post the loaded
     * bitmaps back to the UI.
     */
    private Handler mainHandler;
    /** 操作对话框 */
    private AlertDialog.Builder builder;
    private File cameraFile;
    private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
    private GalleryAdapter picAdapter;
    private TabLayout tabScrollLayout;
    private int steps;
    private GBZYRecordDBManager recordDb;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Run start time in seconds. It comes from the RUN_START_TIME preference (milliseconds /
     * 1000), or from SP when that preference is 0.
     */
    private long RST;
    /**
     * Run end time in seconds from the "endTime" extra. When the extra is 0, saveStep or
     * getRouteInfoTip replaces it with the current time.
     */
    private long RET;
    /**
     * Update time of the first route point divided by 1000, used as the GPS start time.
     */
    private long SP;
    /**
     * Time span from RunDataUtil.getTimeSpanFromLocal over the route. Multiplied by 1000 and
     * divided by metres, it gives the average pace per km.
     */
    private long EP_SP;
    /**
     * Value from RunDataUtil.getSWM. totalLc divided by it gives the stride in bf.
     */
    private long SWM;
    private DecimalFormat decimalTwoFormat = new DecimalFormat("0.00");
    private DecimalFormat decimalThreeFormat = new DecimalFormat("0.000");
    /**
     * Total distance in metres from the intent. Every distance threshold below compares against it
     * in metres.
     */
    private double totalLc;
    /**
     * Encoded route points and step data, both built in onSaveRun and stored in the
     * RouteInfoEntity.
     */
    byte[] routeLatlng;
    byte[] stepByte;
    /**
     * Route points split into segments at consecutive repeated points. Filled by drawLineMap.
     */
    List<List<PositionEntity>> tempList = new ArrayList<List<PositionEntity>>();
    /**
     * Calories rounded half-up to a whole number. It is shown in initData and sent as "calorie" to
     * the share screen.
     */
    private BigDecimal decimal;
    private double upAltitude;
    private double downAltitude;
    /**
     * Collects every point of each drawn polyline. Message 1000 fits the camera to it.
     */
    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    private Bitmap headBitmap;
    /**
     * Fastest times in seconds for 1, 5, 10, 21 and 42 km. They stay 0 until TestTask fills them
     * or when the run is shorter than the distance.
     */
    int fast1 = 0;
    int fast5 = 0;
    int fast10 = 0;
    int fastHalf = 0;
    int fastAll = 0;
    /**
     * Cumulative distance in metres from the first route point, one entry per kept point.
     */
    List<Double> lcFromOne = new ArrayList<Double>();
    /**
     * The costTime of the route point at the same index as lcFromOne. The two lists are always
     * appended together, so their indexes match.
     */
    List<Integer> timeList = new ArrayList<Integer>();

    /**
     * Runs on the thread that created the activity. Messages 1000 and 1001 are sent from
     * TestTask's background thread, and message 2001 carries an InsertRouteInfo response.
     */
    private Handler mHanlder = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 地图聚焦到合适位置
                case 1000:
                    // The catch keeps any exception from building the bounds or moving the camera
                    // inside the handler. For example, the bounds can be empty when no segment had
                    // two points.
                    try {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 150));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    // 显示达到距离的最快成绩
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
                    run_haiba_up.setText(upAltitude + "米");
                    run_haiba_down.setText(downAltitude + "米");
                    // Saving stays disabled from initData until this point, so getRunInfo always
                    // sends the computed fast values.
                    saveTxt.setEnabled(true);
                    break;
                case 2001:
                    @SuppressWarnings("unchecked")
                    MessageObject<InsertRouteInfo> msgObj = (MessageObject<InsertRouteInfo>) msg.obj;
                    InsertRouteInfo routeInfo = msgObj.getData();
                    // A response with status other than 1 and a non-zero route id marks the local
                    // record as uploaded, then sends the run info JSON for this routeId.
                    if (routeInfo.getStatus() != 1)
                    {
                        if (routeInfo.getRouteId() != 0) {
                            // 更改本地路线状态为已上传
                            recordDb.updateRunRecordWithUploadSuccess(routeInfo.getRouteId());
                            gApp.instanceApi(GBZYRunningSaveActivity.this).insertRuninfo(routeId, getRunInfo().getBytes(), null);
                        }

                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. getBundler fills totalLc, costTime and routeId for initData. initMap
        // must set aMap before initData calls drawLineMap. mapView is assigned in initView before
        // its onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_route_save_new);
        mContext = this;
        gApp = (GBZYApplication) getApplication();
        // The altitudes come from application-wide values, not from the intent.
        getBundler();
        initView();
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        initMap();
        initData();
        showCameraPic();
        setListener();
    }

    private void getBundler() {
        totalLc = getIntent().getDoubleExtra("totalLc", 0);
        costTime = getIntent().getIntExtra("costTime", 0);
        routeId = getIntent().getStringExtra("routeId");
        // The extra is in milliseconds. Dividing by 1000 stores seconds, like RST and SP.
        RET = getIntent().getLongExtra("endTime", 0) / 1000;
        steps = getIntent().getIntExtra("steps", 0);
        upAltitude = GBZYApplication.getInstance().upAltitude;
        downAltitude = GBZYApplication.getInstance().downAltitude;
        try {
            // Rounds to two decimals by formatting and parsing back, for example 12.346 to 12.35.
            // If parsing fails, the catch leaves the unrounded values.
            upAltitude = Double.parseDouble(decimalTwoFormat.format(upAltitude));
            downAltitude = Double.parseDouble(decimalTwoFormat.format(downAltitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The save button's listener is set separately in initData, together with disabling it.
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

    /**
     * The progress dialog opened here is dismissed at the end of drawLineMap.
     */
    public void initMap() {
        showProgressDialog(this);
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setLogoPosition(2);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
            // Preference "map_type" 0 selects the normal map. Any other value selects satellite.
            if (preferencesUtil.getInt("map_type", 0) == 0) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
            // Starts at zoom level 1. Message 1000 later fits the camera to the track bounds.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(1));// 地图缩放到1级
        }
    }

    public void initView() {
        // mainHandler is created before any view lookup because showCameraPic, which posts to it,
        // runs after initView.
        mainHandler = new Handler(getMainLooper());
        addPicWarnLayout = (RelativeLayout) findViewById(R.id.addPicWarnLayout);
        foodImageView = (ImageView) findViewById(R.id.foodImageView);
        runExpendTextView = (TextView) findViewById(R.id.runExpendTextView);
        mapView = (MapView) findViewById(R.id.map);
        saveTxt = (TextView) findViewById(R.id.run_save);
        meanSpeedTextView = (TextView) findViewById(R.id.meanSpeedTextView);
        run_lc = (TextView) findViewById(R.id.run_lc);
        run_cost_time = (TextView) findViewById(R.id.run_cost_time);
        run_kaluli = (TextView) findViewById(R.id.run_kaluli);
        run_pjpeisu = (TextView) findViewById(R.id.run_pjpeisu);
        run_pjspeed = (TextView) findViewById(R.id.run_pjspide);
        stepTextView = (TextView) findViewById(R.id.stepTextView);
        meanBPTextView = (TextView) findViewById(R.id.meanBPTextView);
        meanBFTextView = (TextView) findViewById(R.id.meanBFTextView);
        run_haiba_up = (TextView) findViewById(R.id.run_haiba_up);
        run_haiba_down = (TextView) findViewById(R.id.run_haiba_down);
        tabTextView = (TextView) findViewById(R.id.tabTextView);
        addPicButton = (NEUSOFTButton) findViewById(R.id.addPicButton);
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
        discussEditText = (EditText) findViewById(R.id.discussEditText);
        mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
    }

    /**
     * Fills the summary from the intent values and the stored route, then starts TestTask. An
     * exception anywhere inside the try block ends setup there: later labels stay empty, TestTask
     * is not started and the save button stays disabled.
     */
    public void initData() {
        userId = preferencesUtil.getLong("user_id", 0L);
        saveTxt.setOnClickListener(this);
        // Disabled until message 1001 reports that the fastest times are ready.
        saveTxt.setEnabled(false);
        // Collapsed map height (250dp) and top margin (70dp) in pixels. The map-restore code in
        // onClick and onBackPressed uses them.
        mapLayoutheight = DensityUtil.getInstance().dip2px(mContext, 250);
        mapLayoutTopMargin = DensityUtil.getInstance().dip2px(mContext, 70);
        stepTextView.setText(steps + "");
        run_lc.setText(decimalTwoFormat.format(totalLc / 1000));
        run_cost_time.setText(RunDataUtil.getTimeFormatte(costTime));
        // Metres per second. It is a double division, so a costTime of 0 yields Infinity, or NaN
        // when totalLc is also 0.
        float spide = (float) (totalLc / costTime);
        float weight = preferencesUtil.getInt("weightNo", 60);
        // Uses the stored weight, with 60 when none is saved.
        float kcal = CaloriUtil.getCalories(weight, totalLc, costTime);
        // Rounded half-up to whole kcal, for example 123.5 to 124.
        decimal = new BigDecimal(kcal);
        decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        run_kaluli.setText(decimal + "千卡");
        RunUIUtil.runExpend(decimal, foodImageView, runExpendTextView);
        // Converts m/s to km/h. For example, 5000 m in 1500 s is 3.333 m/s, shown as "12.00km/h".
        run_pjspeed.setText(decimalTwoFormat.format(spide * 3.6) + "km/h");
        recordDb = GBZYApplication.getInstance().initRecordDb();
        try {
            dataBaseManager = new GBZYDatabaseManager(this);
            dataBaseManager.open();
            // The route points for routeId, in the order the manager returns them. Most of this
            // class indexes this list.
            routList = dataBaseManager.queryMyRoute(routeId);
            // Analysis rows of type 3 hold cumulative step counts that become per-row deltas. For
            // example, counts 150, 320 and 470 become 150, 170 and 150.
            List<RouteAnalysis> analy = dataBaseManager.queryRouteAnalysisPerKm(routeId, 3);
            if (analy != null && analy.size() > 0) {
                int size = analy.size();
                for (int i = 0; i < size; i++) {
                    RouteAnalysis analysis = analy.get(i);
                    if (i == 0) {
                        stepList.add(analysis.getStep());
                    } else {
                        stepList.add(analysis.getStep() - analy.get(i - 1).getStep());
                    }
                }
                // When the duration is not a multiple of 30 s, the steps after the last row are
                // appended. For example, steps 500 with the last row at 470 adds 30. A zero
                // difference still adds an entry of 0.
                if (costTime % 30 != 0) {
                    int cacheStep = steps - analy.get(analy.size() - 1).getStep(); // 临时步数
                    if (cacheStep != 0) {
                        stepList.add(cacheStep);
                    } else {
                        stepList.add(0);
                    }
                }
            }
            // drawLineMap and initLcFromOne both read routList. With no points, routList.get(0) on
            // the next lines throws and the outer catch ends setup.
            drawLineMap();
            initLcFromOne();
            SP = routList.get(0).getUpdateTime() / 1000;
            // The preference holds milliseconds. 0 means no start time was recorded, so the first
            // GPS point's time is used.
            RST = preferencesUtil.getLong(preferencesUtil.RUN_START_TIME, 0)/1000;
            if(0==RST){
                RST = SP;
            }
            EP_SP = RunDataUtil.getTimeSpanFromLocal(routList);
            // Pace in seconds per km is EP_SP * 1000 / totalLc. For example, 1500 s over 5000 m
            // gives 300, formatted by getPisu. Both labels show this same value.
            run_pjpeisu.setText(RunDataUtil.getPisu(EP_SP * 1000 / totalLc));
            meanSpeedTextView.setText(RunDataUtil.getPisu(EP_SP * 1000 / totalLc));
            // Steps per minute. For example, 3000 steps in 1500 s gives 120.
            bp = steps * 60.00 / costTime;
            // This local variable shadows the calories field, so the field still holds calories
            // for onSaveRun.
            BigDecimal decimal = new BigDecimal(bp);
            decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            meanBPTextView.setText(decimal + "步/分");
            // Stride is only computed and shown when SWM is non-zero. For example, 5000 m / 4000
            // gives "1.25米".
            SWM = RunDataUtil.getSWM(RST, EP_SP, SP, stepList);
            if (0 != SWM) {
                bf = totalLc / SWM;
                meanBFTextView.setText(decimalTwoFormat.format(bf) + "米");
            }
            // Computes the fastest splits off the main thread. The task's messages then update the
            // UI and enable saving.
            new TestTask().execute();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the manager opened in initData.
        dataBaseManager.close();
    }

    /**
     * 读取本路线已保存的照片并显示
     */

    private void showCameraPic() {
        // Loads the route's saved photos on a worker thread. The index file
        // RUN_CACHE_PATH/images/<routeId> lists one image path per line.
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String path = "";
                    ConstValue.getInstances();
                    path = ConstValue.RUN_CACHE_PATH;
                    path = path + File.separator + "images" + File.separator + routeId;
                    File root = new File(path);
                    final ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();
                    // Without an index file nothing is posted and the gallery keeps its initial
                    // state.
                    if (root.exists()) {
                        try {
                            FileReader fre = new FileReader(root);
                            BufferedReader bre = new BufferedReader(fre);
                            String string = "";
                            try {
                            while (true) {
                                string = bre.readLine();
                                if (string == null) {
                                    break;
                                } else {
                                    File cameraFile = null;
                                    cameraFile = new File(string);
                                    // Paths whose file no longer exists are skipped.
                                    if (cameraFile.exists()) {
                                        Bitmap bitmap = GbzyTools.getInstance().readSDorResBitmap(mContext, string, 0);
                                        try {
                                            int degree = GbzyTools.getInstance().getBitmapDegree(string);
                                            // If reading the rotation fails, the bitmap is kept
                                            // unrotated.
                                            bitmap = GbzyTools.getInstance().rotateBitmapByDegree(bitmap, degree);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        loaded.add(bitmap);
                                    }
                                }
                            }
                            } finally {
                            bre.close();
                            fre.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The post also runs after a read error, so bitmaps loaded before the
                        // error are still shown.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Inserted at the front, so photos the user added while loading
                                // stay after the saved ones.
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
        // Dispatches clicks from every view registered in setListener and initData.
        int vid = v.getId();
        // Restarts the step service through the application before saving.
        if (vid == R.id.run_save) {// 保存
            GBZYApplication.getInstance().startStepService();
            onSaveRun(v);
        } else if (vid == R.id.tabTextView) {// 标签选择
            tabChoice();
        } else if (vid == R.id.addPicButton) {// 添加照片
            choiceImage();
        } else if (vid == R.id.backImageView) {// 地图还原
            // Collapses the map: it restores the other sections and the 250dp height and 70dp top
            // margin computed in initData. onBackPressed repeats this code.
            backImageView.setVisibility(View.GONE);
            mapEmptyView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            run_top_1.setVisibility(View.VISIBLE);
            addPicLayout.setVisibility(View.VISIBLE);
            grayViewOne.setVisibility(View.VISIBLE);
            grayViewTwo.setVisibility(View.VISIBLE);
            gspLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            WindowManager wm = getWindow().getWindowManager();
            @SuppressWarnings("deprecation")
            Display display = wm.getDefaultDisplay();
            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            params.width = display.getWidth();
            params.height = mapLayoutheight;
            params.topMargin = mapLayoutTopMargin;
            mapLayout.setLayoutParams(params);
        } else if (vid == R.id.mapEmptyView) {// 地图放大
            // Expands the map to the full display size and hides every other section.
            // backImageView or the back key collapses it again.
            backImageView.setVisibility(View.VISIBLE);
            mapEmptyView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            run_top_1.setVisibility(View.GONE);
            addPicLayout.setVisibility(View.GONE);
            grayViewOne.setVisibility(View.GONE);
            grayViewTwo.setVisibility(View.GONE);
            gspLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            WindowManager wmem = getWindow().getWindowManager();
            @SuppressWarnings("deprecation")
            Display displayem = wmem.getDefaultDisplay();
            RelativeLayout.LayoutParams paramsem = (android.widget.RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            paramsem.width = displayem.getWidth();
            paramsem.height = displayem.getHeight();
            paramsem.topMargin = 0;
            mapLayout.setLayoutParams(paramsem);
        } else if (vid == R.id.meanBPLayout) {// 平均步频
            // The "index" value picks the analysis view: 1 is used here for cadence, 2 for stride
            // and 0 for pace.
            Bundle bundle =  getBundle(1);
            GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle);
        } else if (vid == R.id.meanBFLayout) {// 平均步幅
            Bundle bundle2 =  getBundle(2);
            GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle2);
        } else if (vid == R.id.meanPSLayout) {// 平均配速
            Bundle bundle3 =  getBundle(0);
            GbzyTools.getInstance().startActivity(mContext, HistoryEvenAnalyseActivity2.class, bundle3);
        }
    }
    /**
     * Packs the summary for HistoryEvenAnalyseActivity2. It reads the current bp, bf and pace
     * label, so it must run after initData.
     */
    private Bundle getBundle(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("from_flag", 0);
        bundle.putDouble("average_rate", bp);
        bundle.putDouble("average_step", bf);
        String pace = run_pjpeisu.getText().toString();
        // Sends the displayed pace text without its last three characters.
        bundle.putString("average_pace", pace.subSequence(0, pace.length()-3).toString());
        bundle.putString("routeId", routeId);
        bundle.putDouble("length", totalLc);
        bundle.putLong("stepStartTime", RST);
        bundle.putLong("gpsStartTime", SP);
        // The end time is the raw update time of the last point, not divided by 1000 as SP is. It
        // is left out when there are no points.
        if(routList.size() > 0){
            bundle.putLong("gps_endTime", routList.get(routList.size()-1).getUpdateTime());
        }
        bundle.putInt("costTime", costTime);
        bundle.putInt("steps", steps);
        // stepList is wrapped in Data so it can be put as a Serializable.
        bundle.putSerializable("stepList", new Data(stepList));
        return bundle;
    }

    /**
     * 图片
     **/
    private void choiceImage() {
        // Builds the photo menu from R.array.headImageList3. Choice 0 uses the camera, 1 the
        // album, and 2 clears this route's photos.
        builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.choiceType).setIcon(android.R.drawable.ic_dialog_info)
                .setItems(R.array.headImageList3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                getHeadFromCamera();
                                break;
                            case 1:
                                getHeadFromAlbum();
                                break;
                            // Deletes the route's index file through FileUtil and empties the
                            // gallery. Nothing happens when no index file exists.
                            case 2:
                                String path = "";

                                ConstValue.getInstances();
                                path = ConstValue.RUN_CACHE_PATH;
                                path = path + File.separator + "images" + File.separator + routeId;
                                File root = new File(path);
                                if (root.exists()) {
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

    /**
     * Takes a photo into a new file under RUN_CACHE_PATH/images named by a random UUID. The file
     * is kept in the cameraFile field for onActivityResult request 1.
     */
    private void getHeadFromCamera() {
        String sdPath = GbzyTools.getInstance().getSDPath();
        // Without an SD path, a toast is shown and the camera is not started.
        if (sdPath == null) {
            showToast(mContext, R.string.memory_notfull);
            return;
        } else {
            String path = "";
            ConstValue.getInstances();
            path = ConstValue.RUN_CACHE_PATH;
            path = path + File.separator + "images";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A random name means each photo gets a new file and earlier photos are never
            // overwritten.
            path = String.valueOf(file.getAbsolutePath()) + File.separator + UUID.randomUUID() + ".jpg";
            cameraFile = new File(path);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // Request code 1 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 routes the picked content to the album branch of onActivityResult.
     */
    private void getHeadFromAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled or failed results only reach the super call.
        if (resultCode == -1) {
            switch (requestCode) {
                // Reads back the photo written to the cameraFile field, rotates it by its stored
                // degree, records its path and adds it to the gallery.
                case 1:
                    try {
                        // Opens the route's index file images/<routeId> in append mode and adds
                        // this photo's path as a new line, so showCameraPic reloads it later.
                        if (cameraFile.exists()) {
                            headBitmap = GbzyTools.getInstance().readSDorResBitmap(mContext, cameraFile.getAbsolutePath(), 0);
                            try {
                                int degree = GbzyTools.getInstance().getBitmapDegree(cameraFile.getAbsolutePath());
                                headBitmap = GbzyTools.getInstance().rotateBitmapByDegree(headBitmap, degree);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String sdPath = "";

                            if (headBitmap != null) {
                                // Without an SD path the bitmap is still shown but its path is not
                                // recorded, so it is not reloaded next time.
                                sdPath = GbzyTools.getInstance().getSDPath();

                                if (sdPath != null) {
                                    String path = "";
                                    ConstValue.getInstances();
                                    path = ConstValue.RUN_CACHE_PATH;
                                    path = path + File.separator + "images";
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // This local cameraFile is the index file. It shadows the
                                    // field, which is why the photo path is read through
                                    // this.cameraFile.
                                    String routeId1 = routeId;
                                    File cameraFile = new File(file, routeId1);
                                    if (cameraFile != null && !cameraFile.exists()) {
                                        cameraFile.createNewFile();
                                    }
                                    FileOutputStream fos = new FileOutputStream(cameraFile, true);
                                    String path1 = String.valueOf(this.cameraFile.getAbsolutePath());
                                    fos.write((path1 + "\n").getBytes());
                                    fos.close();
                                }
                                images.add(headBitmap);
                                CacheSession.getInstance().images = images;
                                fillPicAdapter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Request 2 resolves the picked content Uri to a file path through the
                    // MediaStore DATA column, then decodes, rotates and records it like a camera
                    // photo.
                    finishActivity(2);
                    if (data != null) {
                        try {
                            // The gallery item's own path is appended to the index file. No copy
                            // is made under the run cache.
                            Uri uri = data.getData();
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(uri, proj, null, null, null);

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
                            String sdPath = null;
                            if (headBitmap != null) {
                                sdPath = GbzyTools.getInstance().getSDPath();
                                if (sdPath != null) {
                                    String path2 = "";
                                    ConstValue.getInstances();
                                    path2 = ConstValue.RUN_CACHE_PATH;
                                    path2 = path2 + File.separator + "images";
                                    File file = new File(path2);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    String routeId1 = routeId;
                                    File cameraFile = new File(file, routeId1);
                                    if (cameraFile != null && !cameraFile.exists()) {
                                        cameraFile.createNewFile();
                                    }
                                    FileOutputStream fos = new FileOutputStream(cameraFile, true);
                                    String path3 = String.valueOf(path);
                                    fos.write((path3 + "\n").getBytes());
                                    fos.close();
                                }
                                images.add(headBitmap);
                                CacheSession.getInstance().images = images;
                                fillPicAdapter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    // Request 4 comes back from PictureGroupActivity. The shared CacheSession list
                    // replaces images, so edits made there appear here.
                    images = CacheSession.getInstance().images;
                    fillPicAdapter();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the picture viewer only for a position inside the current list. The viewer's result
     * returns as request 4.
     */
    public void picOnClick(int position) {
        if (images != null && position < images.size()) {
            Bundle bundle = new Bundle();
            // The viewer receives a 1-based index, for example position 0 is sent as 1.
            bundle.putInt("index", position + 1);
            bundle.putString("routeId", routeId);
            GbzyTools.getInstance().startActivityForResult(mContext, PictureGroupActivity.class, bundle, 4);
        }
    }

    private void fillPicAdapter() {
        // Rebuilds the adapter from the whole list each time images changes.
        tabScrollLayout.removeAllViews();
        picAdapter = new GalleryAdapter(mContext, images, R.layout.gallery_item);
        tabScrollLayout.setAdapter(mContext, picAdapter);
        picNumberTextView.setText("(" + images.size() + "张)");
        // The "add photo" hint is shown only when the list is empty.
        if (images.size() > 0) {
            addPicWarnLayout.setVisibility(View.GONE);
        } else {
            addPicWarnLayout.setVisibility(View.VISIBLE);
        }
    }

    // 标签选择
    private void tabChoice() {
        // Pre-selects the current tabIndex. Picking an item stores it, updates the label and
        // closes the dialog.
        final AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setTitle("标签选择");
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
     * Draws the track as separate polylines and marks the start and end. It closes the dialog from
     * initMap whether or not there are points.
     */
    public void drawLineMap() {
        // 在重复的点处断开，分段绘制轨迹
        List<PositionEntity> tempLa = new ArrayList<PositionEntity>();
        // With no points nothing is drawn or marked.
        if (routList.size() > 0) {
            tempLa.add(routList.get(0));
            for (int i = 1; i < routList.size(); i++) {
                // A point equal to the previous one ends the current segment, and the next new
                // point opens the next segment. For example, A B B C D gives [A,B] and [C,D], with
                // no line from B to C.
                if (routList.get(i).getLatitude() == routList.get(i - 1).getLatitude() && routList.get(i).getLongitutde() == routList.get(i - 1).getLongitutde()) {
                    tempList.add(tempLa);
                    tempLa = new ArrayList<PositionEntity>();
                } else {
                    tempLa.add(routList.get(i));
                }
            }
            tempList.add(tempLa);
            LogUtil.e("tempList", tempList.size() + "---------");
            LatLng lastP = null;
            // Segments with a single point are not drawn and add nothing to bounds or lastP. For
            // example, A A B gives [A] and [B], so neither is drawn.
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).size() > 1) {
                    PolylineOptions options = new PolylineOptions();
                    options.width(10).color(Color.argb(255, 251, 138, 64)).geodesic(true);
                    for (PositionEntity latLng : tempList.get(i)) {
                        options.add(new LatLng(latLng.getLatitude(), latLng.getLongitutde()));
                        bounds.include(new LatLng(latLng.getLatitude(), latLng.getLongitutde()));
                        lastP = new LatLng(latLng.getLatitude(), latLng.getLongitutde());
                    }
                    aMap.addPolyline(options);
                }
            }
            // 起点和终点标记
            aMap.addMarker(new MarkerOptions().period(100).anchor(0.5F, 0.5F)
                    .position(new LatLng(tempList.get(0).get(0).getLatitude(), tempList.get(0).get(0).getLongitutde()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position2)).perspective(false).draggable(false));
            // The start marker uses the first route point. The end marker sits at the last point
            // of the last drawn segment and is skipped when no segment was drawn.
            if (lastP != null) {
                aMap.addMarker(new MarkerOptions().period(100).anchor(0.5F, 0.5F).position(lastP)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_end)).perspective(false).draggable(false));
            }
        }
        dismissProgressDialog();
    }

    /**
     * Returns result code 1001 to the caller without saving.
     */
    public void onBack(View v) {
        setResult(1001);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A hidden title means the map is expanded, so back collapses it instead of leaving.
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
            WindowManager wm = getWindow().getWindowManager();
            @SuppressWarnings("deprecation")
            Display display = wm.getDefaultDisplay();
            RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            params.width = display.getWidth();
            params.height = mapLayoutheight;
            params.topMargin = mapLayoutTopMargin;
            mapLayout.setLayoutParams(params);
        } else {
            onBack(null);
        }
    }

    /** 保存路线 **/
    public void onSaveRun(View v) {
        // The order matters. saveStep fills RET before getRouteInfoTip. The route, step and
        // preference data are read before removeCache deletes them. An exception stops everything
        // after it and the screen stays open.
        RunHistoryPreferencesUtil.clear(this);
        try {
            saveStep();
            // Encodes the in-memory route points, which stay available after removeCache deletes
            // the stored rows.
            routeLatlng = ByteDataUtil.getDataRoute(routList);
            // The start time comes from preferences in milliseconds, defaulting to the first
            // point's time, then is divided to seconds.
            stepByte = ByteDataUtil.getDataStep(dataBaseManager.queryRouteAnalysisPerKm(routeId, 3),
                    preferencesUtil.getLong(preferencesUtil.RUN_START_TIME, routList.get(0).getUpdateTime())/1000, costTime,
                    steps);
            // isBackUp 0 is stored with the JSON route summary, the encoded route and steps, and
            // the run info bytes.
            RouteInfoEntity re = new RouteInfoEntity();
            re.setRouteId(routeId);
            re.setIsBackUp(0);
            re.setRouteInfo(new Gson().toJson(getRouteInfoTip()));
            re.setRouteLatlng(routeLatlng);
            re.setStepByte(stepByte);
            re.setRuninfo(getRunInfo().getBytes());
            // Stored before removeCache, so the run is kept even though the position cache is
            // cleared afterwards.
            recordDb.insertRouteInfo(re);
            removeCache();
            // Uploads start only for a logged-in user (userId not 0) when a network is available.
            if(userId!=0 && HttpInterface.hasNetwork(mContext)){
                Intent intent = new Intent(this, UploadRecordDataService.class);
                intent.putExtra("flag", 1);
                startService(intent);
            }
            Bundle bundle = new Bundle();
            bundle.putLong("RST", RST);
            try {
                // The mileage is parsed from the displayed km text with two decimals, or 0 if
                // parsing fails.
                bundle.putDouble("mileage", Double.parseDouble(run_lc.getText().toString()));
            } catch (Exception e) {
                bundle.putDouble("mileage", 0);
            }
            // If calories were never computed, 0 is sent.
            if(decimal == null)decimal = new BigDecimal(0);
            bundle.putInt("calorie", decimal.intValue());
            bundle.putString("costTime", run_cost_time.getText().toString());
            bundle.putString("peisu", run_pjpeisu.getText().toString());
            bundle.putInt("steps", steps);
            bundle.putBoolean("isFinish", true);
            GbzyTools.getInstance().startActivity(mContext, ShareSaveActivity.class, bundle);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 路线运行数据 **/
    public String getRunInfo() {
        // Builds the run details as JSON. It returns an empty string if any put fails.
        String runInfo = "";
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("routeId", routeId);
            // Stored as 1-based, for example tabIndex 2 is sent as tag 3.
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
            json.put("stepCount", steps);
            runInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return runInfo;
    }

    /** 移除缓存 **/
    public void removeCache() {
        // Sends cmd 0 on the given broadcast action, then deletes this route's stored positions
        // and analysis rows and its run preference keys.
        Intent intent = new Intent("com.neusoft.gbzyapp.activity.run.ServiceBroadcast");
        intent.putExtra("cmd", 0);
        sendBroadcast(intent);
        dataBaseManager.removeAllPostionByRouteId(routeId);
        dataBaseManager.removeAllRouteAnalysisByRouteId(routeId);
        preferencesUtil.remove("routeId");
        preferencesUtil.remove(preferencesUtil.RUN_TOTAL_TIME);
        preferencesUtil.remove("step");
        preferencesUtil.remove(preferencesUtil.RUN_START_TIME);
    }

    public RouteInfoTipEntity getRouteInfoTip() throws JSONException, IOException {
        // Fills the end time with the current time if no end time was passed, in case saveStep did
        // not.
        if (RET == 0) {
            RET = System.currentTimeMillis() / 1000;
        }
        RouteInfoTipEntity routeTip = new RouteInfoTipEntity();
        routeTip.setMemberId(userId); // 会员id
        routeTip.setRouteId(Long.parseLong(routeId));// 路线id
        routeTip.setLength((long) totalLc);// 路线长度
        // When costTime is 0, the span is RET - RST in seconds.
        if (costTime == 0) { // 耗时,秒
            routeTip.setTimespan((int) (RET - RST));
        } else {
            routeTip.setTimespan(costTime);
        }
        routeTip.setStartTime(RST); // 路线开始时间戳
        routeTip.setStopTime(RET);// 路线结束时间
        routeTip.setRtype(1);// 路线类型
        // The end position is the last route point, so an empty route throws here. routeId must
        // parse as a long.
        routeTip.setLongitude(routList.get(routList.size() - 1).getLongitutde());// 路线结束位置经度
        routeTip.setLatitude(routList.get(routList.size() - 1).getLatitude());// 路线结束位置纬度
        routeTip.setAltitude(upAltitude);// 海拔
        routeTip.setBestSpeed(0);// 最快速度
        routeTip.setWorstSpeed(0); // 最慢速度
        routeTip.setWeather(getIntent().getStringExtra("weather"));// 天气
        routeTip.setIsShare("0");// 是否分享 1是,0 不分享
        routeTip.setRunRings("0");// 跑步圈数
        // Valid is 1 when isRoutValid finds a fast enough stretch, else 0.
        if (isRoutValid()) {
            routeTip.setValid(1);
        } else {
            routeTip.setValid(0);
        }
        return routeTip;
    }

    public void initLcFromOne() {
        // Builds the cumulative distance and time lists used by isRoutValid and getFastTime.
        double tempLc = 0;
        // A point equal to its predecessor is dropped along with the point after it. Also, the
        // distance from the duplicate to that next point is never added. For example, P0 P1 P1 P2
        // P3 gives distances 0, d(P0,P1) and d(P0,P1)+d(P2,P3).
        for (int j = 0; j < routList.size(); j++) {
            if (j == 0) {
                lcFromOne.add(tempLc);
                timeList.add(0);
            } else {
                if (routList.get(j - 1).getLatitude() == routList.get(j).getLatitude()
                        && routList.get(j - 1).getLongitutde() == routList.get(j).getLongitutde()) {
                    j++;
                } else {
                    // AMapUtils.calculateLineDistance returns metres between the two coordinates.
                    tempLc += AMapUtils.calculateLineDistance(
                            new LatLng(routList.get(j - 1).getLatitude(), routList.get(j - 1).getLongitutde()), new LatLng(
                                    routList.get(j).getLatitude(), routList.get(j).getLongitutde()));
                    lcFromOne.add(tempLc);
                    timeList.add(routList.get(j).getCostTime());
                }
            }
        }
        if (timeList.size() < lcFromOne.size()) {
            int count = lcFromOne.size() - timeList.size();
            for (int i = 0; i < count; i++) {
                lcFromOne.remove(lcFromOne.size() - 1);
            }
        }

    }

    public boolean isRoutValid() {
        // Under 1 km, the check uses the whole run's pace in seconds per km: costTime * 1000 /
        // totalLc must be at most 130. For example, 600 m in 70 s gives 116.7, which is valid,
        // while 90 s gives 150, which is not.
        if (totalLc < 1000) {
            // 小于一公里检测是否达到超高速的条件（限制在130速度值内）
            return costTime * 1000 / totalLc <= 130;
        } else {
            // time holds the lowest pace found so far, with 0 meaning none yet.
            int time = 0;
            int ej = 0;
            // For each start i, j moves forward from the end found for the previous start until
            // the span passes 1000 m. Starting from ej keeps the search from rescanning earlier
            // points.
            for (int i = 0; i < lcFromOne.size(); i++) {
                int j = ej;
                for (; j < lcFromOne.size(); j++) {
                    double tempLc = lcFromOne.get(j) - lcFromOne.get(i);
                    if (tempLc > 1000) { // 判断是否达到1公里
                        int temTime = time;
                        try {
                            // Pace in seconds per km over the stretch. If the lookup throws, the
                            // previous lowest pace is kept.
                            temTime = getPs(timeList.get(j) - timeList.get(i), tempLc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (time > temTime || time == 0) {
                            time = temTime;
                        }
                        if (time <= 130) {// 每公里用时130秒以内算作有效路线
                            return true;
                        }
                        // The route becomes valid as soon as any stretch over 1 km was run at 130
                        // s/km or faster. When no start reaches such a stretch, the result is
                        // false.
                        ej = j;
                        break;
                    }
                }
            }
            return false;
        }

    }

    // 计算一公里，五公里，十公里，二十一公里，四十二公里最快成绩
    public int getFastTime(int lc) {
        // Returns the lowest pace in seconds per km over the first stretch longer than lc km from
        // each start point. It returns 0 when the run is shorter than lc km.
        int time = 0;
        double mbLC = lc * 1000;
        if (totalLc < mbLC) {
            return time;
        }
        // Same two-pointer scan as isRoutValid. For example, with lcFromOne 0, 400, 800, 1100 and
        // timeList 0, 120, 240, 330, start 0 reaches 1100 m at j=3, giving 330 * 1000 / 1100 =
        // 300.
        int ej = 0;
        for (int i = 0; i < lcFromOne.size(); i++) {
            int j = ej;
            for (; j < lcFromOne.size(); j++) {
                double tempLc = lcFromOne.get(j) - lcFromOne.get(i);
                if (tempLc > mbLC) {
                    int temTime = time;
                    try {
                        temTime = getPs(timeList.get(j) - timeList.get(i), tempLc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keeps the smaller pace. A pace of 0 is replaced by the next one found.
                    if (time > temTime || time == 0) {
                        time = temTime;
                    }
                    ej = j;
                    break;
                }
            }
        }
        return time;
    }

    public int getPs(int time, double lc) {
        // Converts seconds over lc metres to whole seconds per km, truncated. For example, 330 s
        // over 1100 m gives 300. With lc 0 or less, the raw time is returned.
        int ps = time;
        if (lc > 0) {
            ps = (int) (time * 1000 / lc);
        }
        return ps;
    }

    public void saveStep() {
        // Stores a daily record of type 1 for this run with times in seconds, distance in metres
        // and the step count.
        RecordEntity record = new RecordEntity();
        // saveStep runs before getRouteInfoTip, so RET is filled here with the current time when no
        // endTime was passed. The calories stored here are the unrounded value.
        if (RET == 0) {
            RET = System.currentTimeMillis() / 1000;
        }
        // The date is the start of the current day from DateUtil.
        record.setDate(DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis()));// 日期
        record.setStartTime(RST);// 每次跑步开始的时间
        record.setEndTime(RET);// 每次跑步结束的时间
        int weight = preferencesUtil.getInt("weightNo", 60);
        record.setCalori(CaloriUtil.getCalories(weight, totalLc, costTime));  // 计算卡路里
        record.setMileage(totalLc); // 设置里程
        record.setType(1);// 记录类型
        record.setRouteId(routeId);// 路线ID
        record.setStep(steps);// 每次跑步后本次步数
        recordDb.insertRecord(record);
    }

    class TestTask extends AsyncTask<String, String, String> {
        /**
         * Sleeps two seconds, then computes all five fastest times on the background thread.
         */
        @Override
        protected String doInBackground(String... args) {
            try {
                Thread thread = new Thread();
                thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // getFastTime returns a pace per km, so each value is multiplied by its distance to
            // get a total time. For example, 300 s/km over 5 km is 1500 s, and 21 km is used for
            // the half distance.
            fast1 = getFastTime(1);
            fast5 = getFastTime(5) * 5;
            fast10 = getFastTime(10) * 10;
            fastHalf = getFastTime(21) * 21;
            fastAll = getFastTime(42) * 42;
            // Message 1000 fits the map to the track, then 1001 shows the times and altitude and
            // enables saving.
            mHanlder.sendEmptyMessage(1000);
            mHanlder.sendEmptyMessage(1001);
            return null;
        }
    }

}
