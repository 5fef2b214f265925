/*
 * Holds one bar chart for a single metric of a month, chosen by TYPE, which also sets the unit
 * label. setData replaces the bars with one per day, labelled from 1, and keeps the matching day
 * times. setDays may then append empty bars up to the current month's length. A bar click passes
 * that day's time to the host activity's turnToDay.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.month;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.chart.eazegraph.BarChart;
import com.neusoft.gbzyapp.ui.chart.eazegraph.BarModel;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

public class MonthView extends LinearLayout implements BarChart.OnChartBarItemClickListener {

    private RunHistoryActivity mContext;
    private TYPE mType;
    BarChart mBarChart;
    List<BarModel> barModels = new ArrayList<BarModel>();
    private long[] times;

    public MonthView(RunHistoryActivity context, TYPE type) {
        super(context);
        mContext = context;
        mType = type;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_run_history_month_chart, this);
        mBarChart = (BarChart) view.findViewById(R.id.barchart);
        mBarChart.setOnBarItemClickListener(this);
        switch (mType) {
        case STEPS:
            mBarChart.setUnit("步");
            break;
        case CALORIES:
            mBarChart.setUnit("千卡");
            break;
        case MILEAGE:
            mBarChart.setUnit("公里");
            break;
        }
    }

    public void setData(int[] datas, long[] times) {
        this.times = times;
        // Cleared first so each call replaces the bars instead of adding to them.
        barModels.clear();
        for (int i = 0; i < datas.length; i++) {
            // The label is the day number; all day bars share one colour.
            BarModel barModel = new BarModel("" + (i + 1), datas[i], mContext.getResources().getColor(R.color.brown_light_1));
            // Position equals the array index, which onItemClick uses to look up times.
            barModel.setPosition(i);
            barModels.add(barModel);
        }
        mBarChart.setData(barModels);
    }

    /**
     * Same as the int version, for fractional values such as mileage.
     */
    public void setData(double[] datas, long[] times) {
        this.times = times;
        barModels.clear();
        for (int i = 0; i < datas.length; i++) {
            BarModel barModel = new BarModel("" + (i + 1), datas[i], mContext.getResources().getColor(R.color.brown_light_1));
            barModel.setPosition(i);
            barModels.add(barModel);
        }
        mBarChart.setData(barModels);
    }

    @Override
    public void onItemClick(int position) {
        // times[position] is 0 for a day without a record. The padding bars of setDays (days still
        // to come) have no time and open nothing.
        if (position < times.length) {
            mContext.turnToDay(times[position]);
        }
    }

    /**
     * Appends to the bars left by setData without clearing, so it must follow setData, once per
     * setData call.
     */
    public void setDays() {
        int days = DateUtil.getMonthDays(0);
        // Starts after the last real bar: with 20 times and a 31-day month it adds bars 21 to 31
        // with value 0 in their own colour.
        for (int i = times.length; i < days; i++) {
            BarModel barModel = new BarModel("" + (i + 1), 0.0, -11094031);
            barModel.setPosition(i);
            barModels.add(barModel);
        }
        mBarChart.setData(barModels);
    }

    public enum TYPE {
        STEPS, CALORIES, MILEAGE
    }
}
