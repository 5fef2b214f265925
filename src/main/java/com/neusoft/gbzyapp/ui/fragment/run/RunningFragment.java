/*
 * Drives the running screen. A ViewPager pages through a map, a data-circle and a per-kilometre
 * child fragment, with dot indicators below it, while a summary panel shows distance, time, pace
 * and calories. The host activity pushes progress maps into updateUI, which fills the panel and
 * forwards the map to the info page. It then records RouteAnalysis rows at kilometre and 100 m
 * marks. Lock mode is shared through EventBus RunActionEvent posts and the application-wide
 * isRuningLocked flag; it recolours the panel and hides the controls. A camera button captures a
 * photo into a cache folder and, on success, appends the photo's path to a file named after the
 * activity's routeId.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.adapter.FragmentViewPageAdapter;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.gbzyapp.util.mobclickagentutil.MobclickAgentUtils;
import com.neusoft.gbzyapp.util.preferences.PreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.UUID;

/**
 * 运动Fragment（ViewPager + Fragment版本）
 * 
 */
public class RunningFragment extends RunningBaseFrament implements ViewPager.OnPageChangeListener {

    private final String TAG = "RunningFragment";

    /*
     * Field
     */
    private ViewPager mViewPager;

    private FragmentViewPageAdapter mViewPageAdapter;
    /* 页号指示 */
    private LinearLayout linIndicator;
    /**
     * Holds one dot per adapter page, and each dot's index matches its page's index.
     */
    private ImageView[] mIndicators;

    private RunningMapFragment nullFragment;
    private RunningInfoFragment runningInfoFragment;
    private RunningPerKMInfoFragment runningPerKMInfoFragment;

    private TextView txtLength;
    private TextView txtTime;
    private TextView txtPace;
    private TextView txtCalorie;
    private TextView txtLengthUnit;
    private TextView txtTimeUnit;
    private TextView txtPaceUnit;
    private TextView txtCalorieUnit;
    private TextView countdownTxt;

    private LinearLayout  linRunningInfo;

    private CheckBox cbLock;
    private Button btnCamera;


    /**
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings store that updateUI reads for the user's weight, which goes into the calorie
        // figure.
        preferencesUtil = new PreferencesUtil(getActivity(),
                "setting_share", 0);
        // Restores the pending photo path when the fragment is recreated, for example while the
        // camera app is in front, so onActivityResult still knows which file to check.
        if (savedInstanceState != null
                && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        LogUtil.e(TAG,"----onCreate>");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the restore in onCreate; the path is saved only once a capture has been
        // started.
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_running, null);

        mViewPager = (ViewPager) view.findViewById(R.id.vp_running);
        linIndicator = (LinearLayout) view
                .findViewById(R.id.vp_running_indicator);

        mViewPageAdapter = new FragmentViewPageAdapter(getFragmentManager());

        nullFragment = new RunningMapFragment();
        runningInfoFragment = new RunningInfoFragment();
        runningPerKMInfoFragment = new RunningPerKMInfoFragment();

        // The order here fixes the page indices: 0 is the map, 1 is the info page and 2 is the
        // per-kilometre page.
        mViewPageAdapter.addFragment(nullFragment, runningInfoFragment,
                runningPerKMInfoFragment);

        mViewPager.setAdapter(mViewPageAdapter);

        mViewPager.setOnPageChangeListener(this);

        // Must run after setAdapter, because the number of dots comes from the adapter's page
        // count.
        initIndicator();

        txtLength = (TextView) view.findViewById(R.id.txt_run_length);
        txtTime = (TextView) view.findViewById(R.id.txt_run_info_time);
        txtPace = (TextView) view.findViewById(R.id.txt_run_info_pace);
        txtCalorie = (TextView) view.findViewById(R.id.txt_run_info_calorie);
        txtLengthUnit = (TextView) view.findViewById(R.id.txt_run_length_unit);
        txtTimeUnit = (TextView) view.findViewById(R.id.txt_run_info_time_unit);
        txtPaceUnit = (TextView) view.findViewById(R.id.txt_run_info_pace_unit);
        txtCalorieUnit = (TextView) view
                .findViewById(R.id.txt_run_info_calorie_unit);
        countdownTxt = (TextView) view.findViewById(R.id.countdown_txt);

        cbLock = (CheckBox) view.findViewById(R.id.cb_lock);
        // Only checking the box posts ACTION_RUN_LOCK. Unlocking goes through onEvent on
        // ACTION_RUN_UNLOCK, whose setChecked(false) comes back here with isChecked false and so
        // posts nothing.
        cbLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {// 锁屏
                    EventBus.getDefault().post(
                            new RunActionEvent(
                                    RunActionEvent.ActionEvent.ACTION_RUN_LOCK));
                }
            }
        });

        btnCamera = (Button) view.findViewById(R.id.btn_run_camera);
        btnCamera.setOnClickListener(this);

        linRunningInfo = (LinearLayout) view.findViewById(R.id.lin_running_info);

        // Registered with the view and unregistered in onDestroyView, because onEvent touches
        // views that exist only between these two calls.
        EventBus.getDefault().register(this);
        // Applies the current app-wide lock state so a recreated view matches it. Every view field
        // used by turnToLockMode must already be bound above.
        turnToLockMode(GBZYApplication.getInstance().isRuningLocked);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    /**
     * 接收事件
     * 
     * @param actionEvent
     */
    public void onEvent(RunActionEvent actionEvent) {

        // The lock event posted by cbLock is also delivered here, so this fragment enters lock
        // mode through the bus like any other subscriber.
        switch (actionEvent.getEvenType()) {
        case ACTION_RUN_LOCK:
            turnToLockMode(true);
            break;
        case ACTION_RUN_UNLOCK:
            turnToLockMode(false);
            cbLock.setChecked(false);
            break;
        default:
            break;
        }
    }

    /**
     * Locked means a black panel with white figures, and the lock box and camera button hidden.
     * Unlocked restores the white background, black figures and both controls.
     */
    private void turnToLockMode(boolean isLock) {
        mViewPager.setClickable(isLock);
        int visible = View.GONE;
        if (isLock) {
            visible = View.GONE;
        } else {
            visible = View.VISIBLE;
        }
        cbLock.setVisibility(visible);
        btnCamera.setVisibility(visible);

        int backGroundColor = getResources().getColor(R.color.white);
        if (isLock) {
            backGroundColor = getResources().getColor(R.color.black);
        }

        int textColorLarge = getResources().getColor(R.color.black);
        if (isLock) {
            textColorLarge = getResources().getColor(R.color.white);
        }
        txtLength.setTextColor(textColorLarge);
        txtTime.setTextColor(textColorLarge);
        txtPace.setTextColor(textColorLarge);
        txtCalorie.setTextColor(textColorLarge);

        // Unit labels use a separate pair of greys, one for each mode.
        int textColorSmal = getResources().getColor(
                R.color.gray_run_unlock_txt_smal);
        if (isLock) {
            textColorSmal = getResources().getColor(
                    R.color.gray_run_lock_txt_smal);
        }

        txtLengthUnit.setTextColor(textColorSmal);
        txtTimeUnit.setTextColor(textColorSmal);
        txtPaceUnit.setTextColor(textColorSmal);
        txtCalorieUnit.setTextColor(textColorSmal);

        linRunningInfo.setBackgroundColor(backGroundColor);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_run_camera:
            // 拍照统计事件
            MobclickAgent.onEvent(getActivity(),
                    MobclickAgentUtils.Running_takePhotos);
            getHeadFromCamera();
            break;
        default:
            break;
        }
    }

    /**
     * 存放照相文件
     */
    private File cameraFile;

    private void getHeadFromCamera() {
        // 判断存储卡是否可以用，可用进行存储
        String sdCard = GbzyTools.getInstance().getSDPath();
        // Without an external storage path a message is shown and no capture starts, so cameraFile
        // keeps its previous value.
        if (sdCard == null) {
            ((RunActivity) getActivity()).showMessage(R.string.memory_notfull, 0);
            return;
        } else {
            File file = new File(ConstValue.RUN_CACHE_PATH + File.separator
                    + "images");
            if (!file.exists()) {
                file.mkdirs();
            }
            // A random UUID name gives each capture its own file in the images folder.
            cameraFile = new File(file.getAbsolutePath() + File.separator
                    + UUID.randomUUID() + ".jpg");
        }
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile));
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(cameraIntent, 1);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures skip the bookkeeping; super is still called below in every
        // case.
        if (Activity.RESULT_OK == resultCode) {// 成功
            switch (requestCode) {
            case 1:
                try {
                    // Checks that the photo file exists before its path is recorded.
                    if (cameraFile.exists()) {
                        String sdCard = GbzyTools.getInstance().getSDPath();
                        if (sdCard != null) {
                            File file = new File(
                                    ConstValue.RUN_CACHE_PATH
                                            + File.separator
                                            + "images");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // 按路线记录拍摄的照片路径
                            File routeFile = new File(file, ((RunActivity)getActivity()).routeId);
                            if (routeFile != null && !routeFile.exists()) {
                                routeFile.createNewFile();
                            }
                            // Append mode keeps the earlier lines of the route's list.
                            FileOutputStream fos = new FileOutputStream(routeFile, true);
                            try {
                                String str = cameraFile.getAbsolutePath() + "\n";
                                fos.write(str.getBytes());
                            } finally {
                                fos.close();
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any failure here only prints the stack trace. The photo stays on disk, but
                    // its path is not recorded.
                    e.printStackTrace();
                }
                break;


            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 初始化页面指示器
     */
    private void initIndicator() {
        // The first dot is selected to match the pager's starting page, which needs at least one
        // page.
        int len = mViewPageAdapter.getCount();

        mIndicators = new ImageView[len];

        for (int i = 0; i < len; i++) {
            ImageView iView = new ImageView(getActivity());
            iView.setImageResource(R.drawable.run_indicator_selector);
            iView.setSelected(false);
            iView.setPadding(8, 8, 8, 8);
            mIndicators[i] = iView;
            linIndicator.addView(iView);
        }
        mIndicators[0].setSelected(true);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Exactly one dot ends selected: the one at index.
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == index) {
                mIndicators[i].setSelected(true);
            } else {
                mIndicators[i].setSelected(false);
            }
        }
    }

    /**
     * Position fixes feed only the altitude figures of the info page.
     */
    public void updateUI(PositionEntity pe) {
        runningInfoFragment.upDateUIAltitude(pe);


    }

    /**
     * @param map
     */
    public void updateUI(Map<String, Object> map) {
        // Distance is shown divided by 1000 with two decimals, e.g. 1234.5 gives "1.23".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (map != null) {
            try {
                // A missing key or a wrong type throws here, and the catch skips the rest of the
                // panel. The two forwarding blocks below still run.
                double length = (Double) map.get("length");
                txtLength.setText(decimalFormat.format(length / 1000));

                int costTime = (Integer) map.get("costTime");
                txtTime.setText(RunDataUtil.getTimeFormatte(costTime));

                if (length != 0) {
                    // costTime per 1000 length units, e.g. costTime 450 over length 1500 gives
                    // 300, which getPisu formats. Zero length shows a fixed 00'00 instead of
                    // dividing by zero.
                    double pace = costTime * 1000 / length;
                    txtPace.setText(RunDataUtil.getPisu(pace));
                } else {
                    txtPace.setText("00'00");
                }

                // Weight falls back to 60 when the setting is absent.
                txtCalorie.setText(String.valueOf(CaloriUtil.getCalories(
                        preferencesUtil
                                .getInt("weightNo", 60),
                        length, costTime)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Each forward has its own try, so a failure in one does not stop the other.
            runningInfoFragment.updateUI(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even when map is null; the exception raised on reading length is then caught
            // here.
            updateUI(map, ((RunActivity) getActivity()).dataBaseManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前公里数
     */
    int currLength = 1;
    /**
     * 当前百米数
     */
    int currBaiLength = 1;
    /**
     * Mark spacing in length units: a kilometre row every 1000 and a split row every 100.
     */
    private int KM = 1000;
    private int HM = 100;

    /**
     * 是否重新开始
     */
    public boolean isRestarted = true;

    /**
     * 根据地理位置数据来判断是否到达每1000米、每100米
     * 
     * @param map
     * @param dataBaseManager
     */
    public void updateUI(Map<String, Object> map,
            GBZYDatabaseManager dataBaseManager) {
        // The first call after a restart only reseeds the counters from the current length and
        // records nothing.
        if (isRestarted) {/* 判断数据是否重新开始 默认为true */
            restartRun(map, dataBaseManager);
        } else {
            double length = (Double) map.get("length");

            RouteAnalysis routeAnalysis = new RouteAnalysis();

            // 每跑了1000米
            if (length > currLength * KM) {
                // Passing currLength kilometres records one type 1 row and advances the counter,
                // e.g. length 1005 with currLength 1 records a row and moves to 2. The counter
                // rises by one per call, so a jump over several kilometres is caught up over the
                // following calls.
                currLength += 1;

                // Ids combine routeId, costTime and the type, so a kilometre row and a 100 m row
                // written in the same update get different ids.
                routeAnalysis.setId((String) map.get("routeId") + "_"
                        + (Integer) map.get("costTime") + "_" + 1);
                routeAnalysis.setType(1);
                routeAnalysis.setLength(length);
                routeAnalysis.setTime((Integer) map.get("costTime"));
                routeAnalysis.setStep((Integer) map.get("step"));
                routeAnalysis.setRouteId((String) map.get("routeId"));
                dataBaseManager.insertRouteAnalysis(routeAnalysis);
                // The per-kilometre page refreshes from the database after each insert.
                runningPerKMInfoFragment.updateUI(map,
                        ((RunActivity) getActivity()).dataBaseManager);
            }

            // Hundred-metre rows are kept only below 2000 length. Past that point currBaiLength
            // stops advancing and no more type 0 rows are written.
            if (length > currBaiLength * HM) {
                if (length < KM * 2) {
                    routeAnalysis.setId((String) map.get("routeId") + "_"
                            + (Integer) map.get("costTime") + "_" + 0);
                    routeAnalysis.setType(0);
                    routeAnalysis.setLength(length);
                    routeAnalysis.setTime((Integer) map.get("costTime"));
                    routeAnalysis.setStep((Integer) map.get("step"));
                    routeAnalysis.setRouteId((String) map.get("routeId"));
                    dataBaseManager.insertRouteAnalysis(routeAnalysis);
                    currBaiLength += 1;
                    runningPerKMInfoFragment.updateUI(map,
                            ((RunActivity) getActivity()).dataBaseManager);
                }
            }

        }
    }

    /**
     * 1,如果程序被销毁后 , 再次进来跑, 数据要从头开始. 2,如果跑的过程中来暂停或者断网的情况, 这种情况下走到这边的距离是继续跟以前走到的距离相加 ,
     * 本来该加2公里的距离因为我中间暂停了或者断网了, 跳过了2公里 , 此时要把当前的距离除以1000获得当前是大于几公里 ,
     * 并把currLength变成current+1, 这样的话跳过了2公里的那 几段, 相反, 如果本来应该加一公里现在加了一公里,
     * 那么算出来的也是当前应该的值
     * 
     * @param map
     * @param dataBaseManager
     */
    public void restartRun(Map<String, Object> map,
            GBZYDatabaseManager dataBaseManager) {
        // Reseeds both counters to the next mark above the current length, e.g. 2350 gives
        // currLength 3 and currBaiLength 24. The next rows therefore come past 3000 and 2400, and
        // marks skipped during a pause are never written.
        double length = (Double) map.get("length");
        currLength = ((int) length) / KM + 1;
        isRestarted = false;
        currBaiLength = ((int) length) / HM + 1;
    }
}
