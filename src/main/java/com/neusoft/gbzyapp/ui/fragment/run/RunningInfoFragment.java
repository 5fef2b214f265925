/*
 * Shows running statistics as six circle views on a scroll view: step count, average stride, step
 * rate, average speed, and the largest climb and drop. RunningFragment forwards each progress map
 * to updateUI and each position fix to upDateUIAltitude. Lock state comes from the application
 * flag when the view is created, and from RunActionEvent posts afterwards. Altitude samples are
 * gathered five at a time and reduced to one outlier-resistant value, which is compared against
 * the first such value. The largest rise and fall are also copied to the application singleton.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.gbzyapp.ui.view.RunInfoCircleView;
import com.neusoft.gbzyapp.util.LogUtil;
import com.neusoft.smxk.app.R;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运动数据信息
 * 
 */
public class RunningInfoFragment extends RunningBaseFrament {

    /*
     * field
     */
    /** 数据显示格式化 */
    DecimalFormat df = new DecimalFormat("0.0");

    private RunInfoCircleView averageSpeed;
    private RunInfoCircleView stepNum;
    private RunInfoCircleView stepRate;
    private RunInfoCircleView stepAverage;
    private RunInfoCircleView altitudeUp;
    private RunInfoCircleView altitudeDown;

    private ScrollView svBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("RunningInfoFragment", "oncreate--------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_running_info, null);

        svBg = (ScrollView) view.findViewById(R.id.sv_background);

        averageSpeed = (RunInfoCircleView) view
                .findViewById(R.id.view_run_speed_average);
        stepNum = (RunInfoCircleView) view
                .findViewById(R.id.view_run_step_num);
        stepRate = (RunInfoCircleView) view
                .findViewById(R.id.view_run_step_rate);
        stepAverage = (RunInfoCircleView) view
                .findViewById(R.id.view_run_step_average);
        altitudeUp = (RunInfoCircleView) view
                .findViewById(R.id.view_run_altitude_up);
        altitudeDown = (RunInfoCircleView) view
                .findViewById(R.id.view_run_altitude_douwn);

        trunToLockMode(GBZYApplication.getInstance().isRuningLocked);
        // Registered only while the view exists, matching onDestroyView, because onEvent recolours
        // these views.
        EventBus.getDefault().register(this);
        LogUtil.e("RunningInfoFragment", "onCreateView--------"+view);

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

        switch (actionEvent.getEvenType()) {
            case ACTION_RUN_LOCK:
                trunToLockMode(true);
                break;
            case ACTION_RUN_UNLOCK:
                trunToLockMode(false);
                break;
            default:
                break;
        }
    }

    /**
     * Locking swaps the background to black and tells each circle view to switch mode.
     */
    private void trunToLockMode(boolean isLock) {
        int bgColor = getResources().getColor(R.color.gray_bg_fragment);
        if (isLock) {
            bgColor = getResources().getColor(R.color.black);
        }
        svBg.setBackgroundColor(bgColor);

        averageSpeed.trunToLockenMode(isLock);
        stepNum.trunToLockenMode(isLock);
        stepRate.trunToLockenMode(isLock);
        stepAverage.trunToLockenMode(isLock);
        altitudeUp.trunToLockenMode(isLock);
        altitudeDown.trunToLockenMode(isLock);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void updateUI(Map<String, Object> map) {
        if (map != null) {
            int step = (Integer) map.get("step");
            int time = (Integer) map.get("costTime");
            double length = (Double) map.get("length");


            stepNum.setValue(String.valueOf(step));

            // Skips the ratios while step or time is zero, so no division by zero reaches the
            // display; those circles keep their previous values.
            if (step != 0 && time != 0) {
                // Length per step, e.g. 1500 over 2000 steps gives "0.8".
                stepAverage.setValue(df.format(length / step));

                // Steps per 60 time units, e.g. 1200 steps in 600 gives "120.0".
                stepRate.setValue(df.format(step * 60 / (double) time));
            }

            if (time != 0) {
                // Length over time multiplied by 3.6, e.g. 3000 over 900 gives "12.0".
                averageSpeed.setValue(df.format((length / time) * 3.6));
            }
        }
    }

    /**
     * Largest rise and fall seen so far relative to altitudeFirst; both values only ever grow.
     */
    public double upAltitude = 0.0;
    public double downAltitude = 0.0;
    /**
     * A value of 0.0 means there is no baseline yet, so each full batch reseeds it until a nonzero
     * value arrives.
     */
    public double altitudeFirst = 0.0;
    private List<Double> altitudeStack = new ArrayList<Double>();

    /**
     * 更新海拔显示 每收集5个海拔值取一个有效值，与首个海拔比较，记录最大上升和最大下降
     */
    public void upDateUIAltitude(PositionEntity pe) {
        altitudeStack.add(Double.valueOf(pe.getAltitude()));
        // Works in batches of five: the first batch gives the baseline, later batches are measured
        // against it, and the batch is cleared either way.
        if (altitudeStack.size() >= 5) {
            if (altitudeFirst == 0.0) {
                altitudeFirst = getAltitude(altitudeStack);
            } else {
                // A batch whose chosen value is 0.0 is treated as lost data and discarded without
                // changing the extremes.
                if (getAltitude(altitudeStack) == 0.0) {// 数据丢失
                    altitudeStack.clear();
                    return;
                }
                double temp = Math.abs(altitudeFirst - getAltitude(altitudeStack));
                if (altitudeFirst > getAltitude(altitudeStack)) {
                    downAltitude = temp > downAltitude ? temp : downAltitude;
                    GBZYApplication.getInstance().downAltitude = downAltitude;
                } else {
                    upAltitude = temp > upAltitude ? temp : upAltitude;
                    GBZYApplication.getInstance().upAltitude = upAltitude;
                }
            }
            altitudeStack.clear();
        }
        // The display refreshes on every fix, even when the batch is not yet full.
        try {
            altitudeUp.setValue(df.format(upAltitude));
            altitudeDown.setValue(df.format(downAltitude));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the first sample that differs by more than 10 from fewer than three of the samples
     * after it. For example, [150, 100, 101, 102, 99] skips 150, which differs from four later
     * samples, and returns 100. The last sample has nothing after it, so a non-empty list always
     * yields a sample; only an empty list returns 0.
     */
    public double getAltitude(List<Double> altitudeStack) {
        double altitude = 0;
        int m = 0;
        int len = altitudeStack.size();
        for (int j = 0; j < len; j++) {
            double temp = altitudeStack.get(j);
            m = 0;
            for (int i = j + 1; i < len; i++) {
                if (Math.abs(temp - altitudeStack.get(i)) > 10) { // 误差大于10
                    m++;
                }
            }
            if (m < 3) {
                altitude = altitudeStack.get(j);
                break;
            }
        }
        return altitude;
    }
}
