/*
 * Shows stride analysis (metres per step): per-100 m and per-km stride lists are computed by
 * RunDataUtil.getStepsAnalyseForRemount, which combines the host's pace segments with per-segment
 * step counts. Both paths pass the offset between the GPS start and the step-counter start. The
 * remote path gets step counts straight from the host. The local path turns cumulative
 * RouteAnalysis step totals into per-segment differences. Routes longer than 2000 m default to the
 * km list and show a toggle. onCreateView fills in the average from the intent and draws the
 * extremes.
 */
package com.neusoft.gbzyapp.ui.fragment.run.analyse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.ui.chart.achartengine.AnalyseStepChart;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 历史分析 步幅
 * 详细描述: 1.此 Fragment 从2个地方取出数据：
 *              A. 远程
 *              B. 本地
 *           2.步幅
 *              图示的步幅需要通过Pace和Steps计算得到。
 *           3.页面上显示 最大 最小 平均 步幅。最大 最小 为每 100 1000 米中取得
 */
public class AnalyseStepFragment extends AnalyseBaseFragment {

	/** 1.普通图表 */
	private AnalyseStepChart		stepChart;

	/**
	 * Holds whichever of the two stride lists is shown; setChartView picks the chart unit by
	 * comparing references.
	 */
	private List<Map<String, Double>>	currList;

	private List<Map<String, Double>>	stepListForM;
	private List<Map<String, Double>>	stepListForKM;
	DecimalFormat df=new DecimalFormat("0.0");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		length = mContext.getRouteLength();
		// 1.100米还是1000米为单位
		perFlag = length < 2 * 1000 ? FLAG_M : FLAG_KM;

		// 2.从远程取数据，或者，从本地取数据
		if (from == 0) {
			initDataFromLocal();
		} else {
			initDataFromRemont();
		}
	}

	public void initDataFromRemont() {

		// 1.毫秒表示的开始时间
		long stepStartTime = mContext.getStepStartTime();
		long gpsStartTime = mContext.getGpsStartTime();
		// Milliseconds from the step start to the GPS start, clamped at 0 when GPS started first.
		// For example, a step start of 1000 and a GPS start of 4000 give 3000.
		long gps2stepDis = gpsStartTime - stepStartTime;
		if (gps2stepDis < 0) {
			gps2stepDis = 0;
		}
		List<Map<String, Double>> paceListForM = mContext.getPaceListForM();
		List<Integer> integers = mContext.getSteps();
		// Any exception is only printed, and whatever was assigned before the throw stays in the
		// fields.
		try {
			// 2.计算每100米的步幅
			stepListForM = RunDataUtil.getStepsAnalyseForRemount(gps2stepDis, paceListForM, integers);
			currList = stepListForM;

			// 3.超过2公里时计算每公里的步幅
			if (length > 2 * 1000) {
				List<Map<String, Double>> paceListForKM = mContext.getPaceListForKM();
				// A null km list leaves the 100 m stride list current.
				if (paceListForKM != null) {
					stepListForKM = RunDataUtil.getStepsAnalyseForRemount(gps2stepDis, paceListForKM, integers);
					currList = stepListForKM;
				}
			}
			// Returns early when reached from onCreate, because stepChart is only built in
			// onCreateView.
			setChartView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDataFromLocal() {
		// 1.毫秒表示的开始时间
		long stepStartTime = mContext.getStepStartTime();
		long gpsStartTime = mContext.getGpsStartTime();
		long gps2stepDis = gpsStartTime - stepStartTime;
		if (gps2stepDis < 0) {
			gps2stepDis = 0;
		}
		List<RouteAnalysis> analysisForRate = mContext.getAnalysisForRate();
		// With no local analysis data, no stride list is built and no chart is drawn.
		if (analysisForRate != null && !analysisForRate.isEmpty()) {
			// 本地记录的是累计步数，转为每段的步数
			List<Integer> integers = new ArrayList<Integer>();
			// The first total is used as it is, and each later entry is the difference from the
			// one before; for example, [120, 250, 370] becomes [120, 130, 120].
			integers.add(analysisForRate.get(0).getStep());
			for(int index = 1;index<analysisForRate.size();index++){
				integers.add(analysisForRate.get(index).getStep()-analysisForRate.get(index - 1).getStep());
			}
			try {
				// 2.计算每100米的步幅
				List<Map<String, Double>> paceListForM = mContext.getPaceListForM();
				stepListForM = RunDataUtil.getStepsAnalyseForRemount(gps2stepDis, paceListForM, integers);
				currList = stepListForM;

				// 3.超过2公里时计算每公里的步幅
				if (length > 2 * 1000) {
					List<Map<String, Double>> paceListForKM = mContext.getPaceListForKM();
					stepListForKM = RunDataUtil.getStepsAnalyseForRemount(gps2stepDis, paceListForKM, integers);
					currList = stepListForKM;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// 1.设置 UI 数据
		setUiInfo();
		// 2.画普通图表，非自定义图表
		stepChart = new AnalyseStepChart(getActivity(), linChartContainer);
		// Runs after setUiInfo, so max and min start at the average and are then replaced by the
		// list's extremes.
		setChartView();
		return mView;
	}

	private void setChartView() {
		double maxStep = 0;
		double minStep = Double.MAX_VALUE;
		if(stepChart==null||currList==null||currList.size()<=0){
			return ;
		}
		for (int i = 0; i <currList.size(); i++) {
			double step = currList.get(i).get("steps");
			// Only negative entries are skipped; zeros still count toward max and min.
			if(step<0){
				continue;
			}
			if (maxStep <= step) {
				maxStep = step;
			}
			if (minStep >= step) {
				minStep = step;
			}
		}
		maxView.setValue(df.format (maxStep));
		minView.setValue(df.format(minStep));
		maxView.setUnit("最高步幅(米)");
		minView.setUnit("最低步幅(米)");
		// The 100 m list always charts with FLAG_M; otherwise the chart uses perFlag.
		stepChart.setChartData(currList, currList == stepListForM ? FLAG_M : perFlag);
	}

	/**
	 * 功能函数描述: 帮助函数，方便 OnCreateView 读取，不要太臃肿。设置 UI 数据
	 */
	private void setUiInfo() {
		// 默认显示值
		averageView.setValue("1.02");
		averageView.setUnit("平均步幅(米)");
		maxView.setValue("1.02");
		maxView.setUnit("平均步幅(米)");
		minView.setValue("1.02");
		minView.setUnit("平均步幅(米)");
		// 平均步幅由启动的 Activity 传入
		double averageStep = getActivity().getIntent().getDoubleExtra("average_step", 0);
		averageView.setValue(df.format(averageStep));
		minView.setValue(df.format(averageStep));
		maxView.setValue(df.format(averageStep));

		// Length is read again, and perFlag is reset from it; under 2000 m the button is hidden,
		// so clicks cannot toggle.
		length = mContext.getRouteLength();
		if (length < 2 * 1000) {
			perFlag = FLAG_M;
			btnPer.setVisibility(View.GONE);
		} else {
			perFlag = FLAG_KM;
			btnPer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history_analyse_100m:
			// 通过 isShown() 判断这个按钮是否在使用中
			if (btnPer.isShown()) {
				// The button text names the unit that the next click switches to.
				if (perFlag == FLAG_KM) {
					perFlag = FLAG_M;
					currList=stepListForM;
					btnPer.setText("看 公 里");
				} else {
					perFlag = FLAG_KM;
					currList=stepListForKM;
					btnPer.setText("看 百 米");
				}
			}
			// Redraws on every click; setChartView returns early if the chosen list is null or
			// empty.
			setChartView();
			break;
		}
	}
}
