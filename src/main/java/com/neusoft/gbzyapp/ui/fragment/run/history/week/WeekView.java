/*
 * A LinearLayout holding one bar chart of seven day bars for a single measure, with the unit label
 * chosen by TYPE. The fragment fills the bars through setData, together with each day's date. A
 * tapped bar opens that day through the activity's turnToDay.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.week;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.chart.eazegraph.BarChart;
import com.neusoft.gbzyapp.ui.chart.eazegraph.BarModel;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;
import java.util.List;

public class WeekView extends LinearLayout implements BarChart.OnChartBarItemClickListener {

	public enum TYPE {
		STEPS, CALORIES, MILEAGE
	}

	BarChart mBarChart;
	List<BarModel> barModels = new ArrayList<BarModel>();
	private RunHistoryActivity mContext;
	private TYPE mType;
	private long[] times;

	public WeekView(RunHistoryActivity context, TYPE type) {
		super(context);
		mContext = context;
		mType = type;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_run_history_week_chart, this);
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

		initData();
	}

	/**
	 * Builds seven bars labelled 一 to 七 with starting values that setData overwrites. setData
	 * reuses these models, so its arrays must hold at most seven values.
	 */
	private void initData() {
		barModels.add(new BarModel("一", 2.3f, mContext.getResources().getColor(R.color.brown_light_1)));
		barModels.add(new BarModel("二", 2f, mContext.getResources().getColor(R.color.brown_light_1)));
		barModels.add(new BarModel("三", 3.3f, mContext.getResources().getColor(R.color.brown_light_1)));
		barModels.add(new BarModel("四", 1.1f, mContext.getResources().getColor(R.color.brown_light_1)));
		barModels.add(new BarModel("五", 2.7f, mContext.getResources().getColor(R.color.brown_light_1)));
		barModels.add(new BarModel("六", 2f, mContext.getResources().getColor(R.color.brown_light_1)));
		barModels.add(new BarModel("七", 4f, mContext.getResources().getColor(R.color.brown_light_1)));
	}

	/**
	 * The int and double overloads differ only in value type. Both keep times for later taps and
	 * redraw the chart with the same seven models.
	 */
	public void setData(int[] data, long[] times) {
		this.times = times;
		for (int i = 0; i < data.length; i++) {
			barModels.get(i).setValue(data[i]);
			barModels.get(i).setPosition(i);// 用来确定点击了哪一个
		}
		mBarChart.setData(barModels);
	}

	public void setData(double[] data, long[] times) {
		this.times = times;
		for (int i = 0; i < data.length; i++) {
			barModels.get(i).setValue(data[i]);
			barModels.get(i).setPosition(i);// 用来确定点击了哪一个
		}
		mBarChart.setData(barModels);
	}

	@Override
	public void onItemClick(int position) {
		// times comes from the last setData call. A weekday with no record holds 0 there, and that
		// 0 is passed on as is.
		mContext.turnToDay(times[position]);
	}
}
