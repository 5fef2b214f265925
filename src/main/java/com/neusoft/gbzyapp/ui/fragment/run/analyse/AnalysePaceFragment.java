/*
 * Shows pace analysis: the average, fastest and slowest pace plus a chart, built from per-100 m or
 * per-km pace lists supplied by the host activity. onCreate loads the data through the local or
 * remote path. Both paths start with the 100 m list and switch to the km list when the route is
 * longer than 2000 m. onCreateView creates the chart and sets the toggle button's visibility.
 * setDataToUI then computes the extremes and draws the chart. Each click swaps the current list
 * between the 100 m and km views and redraws.
 */
package com.neusoft.gbzyapp.ui.fragment.run.analyse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.ui.chart.achartengine.AnalysePaceChart;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 历史分析 配速
 * 详细描述: Pace 指每跑 1000m/100m 花费的时间。
 *          数据从本地和远程读取，所以有两个读取方式。
 */
public class AnalysePaceFragment extends AnalyseBaseFragment {
	/**
	 * 通过 Map 获得
	 */
	private String			averagePace;	                 // 平均配速
	private List<Map<String, Double>>	paceListForM;		//米 每 配速
	private List<Map<String, Double>>	paceListForKM;	       //千米 每 配速
	private List<Map<String, Double>>	currPaceList;		// 当前可用的配速
	private AnalysePaceChart	analysePaceChart;					// 图表


	DecimalFormat df= new DecimalFormat("0.000");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		length = mContext.getRouteLength();
		// The method has to run after super.onCreate so that mContext and from are already set.
		if (from == 0) {
			initDataFromLocal();
		} else {
			initDataFromRemont();
		}

	}

	public void initDataFromRemont() {
		// 总路程
		length = mContext.getRouteLength();
		// A route of exactly 2000 m gets FLAG_KM here, but the km list is only loaded when the
		// length is strictly greater than 2000. The average multiplies cost time by 1000 and
		// divides by length, which gives time per 1000 m; for example, 300 over 1000 m gives 300.
		perFlag = length < 2000 ? FLAG_M : FLAG_KM;
		// 1.得到平均配速
		averagePace = RunDataUtil.getPisu(mContext.getRunCostTime() * 1000L / length);

		// 2.得到 100米 配速
		paceListForM = mContext.getPaceListForM();
		currPaceList = paceListForM;

		// 3.得到 1000米 配速
		if (length > 2 * 1000) {
			paceListForKM = mContext.getPaceListForKM();
			currPaceList = paceListForKM;
		}

		// Called from onCreate, this returns early because the chart does not exist until
		// onCreateView, which makes the real call.
		setDataToUI();
	}

	private void initDataFromLocal() {
		// 总路程
		length = mContext.getRouteLength();
		perFlag = length < 2000 ? FLAG_M : FLAG_KM;
		// 1.得到平均配速
		averagePace = getActivity().getIntent().getStringExtra("average_pace");

		paceListForM = mContext.getPaceListForM();
		// 2.得到 100米 配速
		if (paceListForM != null) {
			// If the host returns null, currPaceList stays null and setDataToUI draws nothing.
			currPaceList = paceListForM;
		}

		// 3.得到 1000米 配速
		if (length > 2 * 1000) {
			paceListForKM = mContext.getPaceListForKM();
			if (paceListForKM != null) {
				currPaceList = paceListForKM;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// 1.初始化显示
		averageView.setValue("00'00\"");
		averageView.setUnit("平均配速");
		maxView.setValue("00'00\"");
		maxView.setUnit("最高配速");
		minView.setValue("00'00\"");
		minView.setUnit("最低配速");

		// 图表
		analysePaceChart = new AnalysePaceChart(getActivity(), linChartContainer);

		// 2.初始化 UI 数据
		if (length < 2 * 1000) {
			// On routes under 2000 m the button is hidden, so onClick finds isShown() false and
			// only redraws.
			perFlag = FLAG_M;
			btnPer.setVisibility(View.GONE);
		} else {
			perFlag = FLAG_KM;
			btnPer.setVisibility(View.VISIBLE);
		}
		setDataToUI();
		return mView;
	}

	private void setDataToUI() {
		// Draws only after onCreateView has built the chart and while the fragment is attached.
		if (analysePaceChart == null || getActivity() == null) {
			return;
		}
		if(currPaceList==null){
			return ;
		}
		// If the list is empty, the loop below never runs and both extremes end up 0.
		double maxPace = 0;
		double minPace = Double.MAX_VALUE;

		if(currPaceList.size()==0){
			maxPace=0;
			minPace=0;
		}
		for (Map<String, Double> map : currPaceList) {
			// Every entry must hold a "time" value, because a missing one throws
			// NullPointerException when it is unboxed.
			double pace = map.get("time");
			if (pace > maxPace) {
				maxPace = pace;
			}
			if (pace < minPace) {
				minPace = pace;
			}
		}

		// Reference equality decides the unit: the 100 m list always uses FLAG_M, and any other
		// list uses perFlag.
		int flag = currPaceList == paceListForM ? FLAG_M : perFlag;
		if (flag == FLAG_M) {
			// This scales 100 m times up to a per-km figure; for example, 30 becomes 300.
			minPace *= 10;
			maxPace *= 10;
		}
		averageView.setValue(averagePace);
		// 用时最短即配速最高
		maxView.setValue(RunDataUtil.getPisu(minPace));
		minView.setValue(RunDataUtil.getPisu(maxPace));

		analysePaceChart.setData(minPace, maxPace, currPaceList, flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history_analyse_100m:
			// 通过 isShown() 判断这个按钮是否在使用中
			if (btnPer.isShown()) {
				// The button text always names the unit that the next click switches to.
				if (perFlag == FLAG_KM) {
					perFlag = FLAG_M;
					currPaceList=paceListForM;
					btnPer.setText("看 公 里");
				} else {
					perFlag = FLAG_KM;
					currPaceList=paceListForKM;
					btnPer.setText("看 百 米");
				}
			}
			setDataToUI();
			break;
		}
	}

}
