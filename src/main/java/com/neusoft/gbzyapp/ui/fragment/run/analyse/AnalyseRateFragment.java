/*
 * Shows cadence (steps per minute): the average comes from an intent extra, and the highest,
 * lowest and chart come from a per-minute or per-10-minute list. The remote path converts the
 * host's raw step counts with RunDataUtil, in windows of 60 or 600. The local path takes prepared
 * lists from the host. Runs longer than 1800 by cost time default to the 10-minute list and get a
 * toggle button. setChartView ignores zero and negative entries when finding the extremes.
 */
package com.neusoft.gbzyapp.ui.fragment.run.analyse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.ui.chart.achartengine.AnalyseRateChart;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 历史分析 步频
 * 详细描述: 此 Fragment 从2个地方取出数据：
 *
 *          1.来源于 HistoryEvenAnalyseActivity2
 *              A. 远程：HistoryEvenAnalyseActivity2.getSteps
 *              B. 本地：HistoryEvenAnalyseActivity2.getRateListForMin1、HistoryEvenAnalyseActivity2.getRateListForMin10
 *
 *          2.来源于本 Activity 上面的参数
 */
public class AnalyseRateFragment extends AnalyseBaseFragment {
	/** 1.普通图表 */
	private AnalyseRateChart		rateChart;

	/** 2.每分钟 / 每10分钟的步频 */
	private List<Map<String, Double>>	rateListForMin1;
	private List<Map<String, Double>>	rateListForMin10;

	/** 3.当前显示的步频 */
	private List<Map<String, Double>>	currRateList;

	/**
	 * Read from the host in onCreate and read again in the remote loader and in onCreateView.
	 */
	private int					costTime;
	DecimalFormat df=new DecimalFormat("0.0");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 1.从此 Activity 上面取一些静态参数，
		costTime = mContext.getCostTime();

		// 2.从远程取数据
		// 3.从本地(Local)取数据
		if (from == 0) {
			initDataFromLocal();
		} else {
			initDataFromRemont();
		}
	}

	private void initDataFromRemont() {
		// 得到远程的步数
		List<Integer> steps = mContext.getSteps();
		// With no steps, both lists stay null and setChartView draws nothing.
		if (steps == null) {
			return;
		}
		// 远程存的是步数，在这里把步数转化为步频。
		// 1.得到每分钟的步频
		rateListForMin1 = RunDataUtil.getRateAnalyseFromRemont(steps, FLAG_TIME_MIN_1);
		currRateList = rateListForMin1;
		timeFlag = FLAG_TIME_MIN_1;

		// 2.超过30分钟时得到每10分钟的步频
		costTime = mContext.getCostTime();
		// The test is strictly greater, so a cost time of exactly 1800 keeps the per-minute list.
		if (costTime > FLAG_TIME_MIN_1 * 30) {
			rateListForMin10 = RunDataUtil.getRateAnalyseFromRemont(steps, FLAG_TIME_MIN_10);
			currRateList = rateListForMin10;
			timeFlag = FLAG_TIME_MIN_10;
		}
		// This is a no-op when reached from onCreate, because rateChart is only created in
		// onCreateView.
		setChartView();
	}

	private void initDataFromLocal() {
		rateListForMin1 = mContext.getRateListForMin1();
		currRateList = rateListForMin1;
		timeFlag = FLAG_TIME_MIN_1;

		if (costTime > FLAG_TIME_MIN_1 * 30) {
			rateListForMin10 = mContext.getRateListForMin10();
			currRateList = rateListForMin10;
			timeFlag = FLAG_TIME_MIN_10;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// 1.图表，非自定义图表
		rateChart = new AnalyseRateChart(getActivity(), linChartContainer);

		// 2.超过30分钟时以10分钟为单位
		costTime = mContext.getCostTime();
		// initView, called next, sets timeFlag again from costTime.
		timeFlag = costTime > 30 * 60 ? FLAG_TIME_MIN_10 : FLAG_TIME_MIN_1;

		// 3.初始化页面
		initView();

		// 4.画图表
		setChartView();
		return mView;
	}

	private void setChartView() {
		if (rateChart == null || currRateList==null||currRateList.size()<=0) {
			return;
		}
		// 循环得到最高和最低步频
		double maxRate = 0;
		// The first entry seeds the minimum, clamped at 0. Zero and negative entries are skipped
		// below as gaps.
		double minRate = currRateList.get(0).get("steps")<=0?0:currRateList.get(0).get("steps");

		for (int i = 0; i <currRateList.size(); i++) {
			double rate = currRateList.get(i).get("steps");
			if(rate<=0){
				continue;
			}
			// maxRate starts at 0, so a list with only non-positive entries shows 0 as its
			// maximum.
			if (maxRate <= rate) {
				maxRate = rate;
			}
			// The minimum is replaced while it is still 0 (the first entry was non-positive) or
			// when the entry is no larger. For example, steps [0, 150, 140] give a minimum of 140
			// and a maximum of 150.
			if (minRate <= 0 || minRate >= rate) {
				minRate = rate;
			}
		}

		// For the 10-minute list, max and min are divided by 10 to give steps per minute, so
		// 1600 becomes 160.
		if (currRateList == rateListForMin10) {
			maxRate = maxRate/10;
			minRate = minRate/10;
		}
		maxView.setValue(df.format(maxRate));
		minView.setValue(df.format(minRate));
		maxView.setUnit("最高步频(步/分)");
		minView.setUnit("最低步频(步/分)");

		// The chart receives the raw list, and timeFlag tells it the window size.
		rateChart.setChartData(currRateList, timeFlag);
	}

	@Override
	public void initView() {
		// 默认显示值
		averageView.setValue("102");
		averageView.setUnit("平均步频(步/分)");
		maxView.setValue("102");
		maxView.setUnit("平均步频(步/分)");
		minView.setValue("102");
		minView.setUnit("平均步频(步/分)");
		// 平均步频由启动的 Activity 传入
		double averageRate = getActivity().getIntent().getDoubleExtra("average_rate", 0);
		// The average (0 when the extra is missing) fills all three views until setChartView
		// replaces max and min; if the list is empty, they keep showing it.
		averageView.setValue (df.format(averageRate));
		maxView.setValue (df.format(averageRate));
		minView.setValue (df.format(averageRate));

		// 2.按钮
		if (costTime < 30 * 60) {
			// For runs this short, rateListForMin10 is never loaded, and the hidden button keeps
			// the click from selecting it.
			timeFlag = FLAG_TIME_MIN_1;
			btnPer.setVisibility(View.GONE);
			// The button text names the window that the next click switches to.
			btnPer.setText("看每10分钟");
		} else {
			timeFlag =FLAG_TIME_MIN_10;
			btnPer.setVisibility(View.VISIBLE);
			btnPer.setText("看每分钟");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history_analyse_100m:
			// 通过 isShown() 判断这个按钮是否在使用中
			if (btnPer.isShown()) {
				if (timeFlag == FLAG_TIME_MIN_10) {
					timeFlag = FLAG_TIME_MIN_1;
					currRateList=rateListForMin1;
					btnPer.setText("看每10分钟");
				} else {
					timeFlag = FLAG_TIME_MIN_10;
					currRateList=rateListForMin10;
					btnPer.setText("看每分钟");
				}

			}

			// Redraws even when the button is hidden; setChartView's guards handle an absent list.
			setChartView();
			break;
		}
	}
}
