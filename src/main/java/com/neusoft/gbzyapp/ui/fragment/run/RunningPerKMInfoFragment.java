/*
 * Shows the per-kilometre split list of the current run and keeps it in step with the run's lock
 * state. The database is opened in onCreate and closed in onDestroy. EventBus registration lasts
 * from onCreateView to onDestroyView. onResume loads rows for the host's route, and the host calls
 * updateUI and updateUI1 with a map holding "length" and "costTime". Every refresh rewrites the
 * shared mapObj and hands it back to the adapter.
 */
package com.neusoft.gbzyapp.ui.fragment.run;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.adapter.RunInfoPerKmAdapter;
import com.neusoft.gbzyapp.ui.event.RunActionEvent;
import com.neusoft.smxk.app.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类描述的是：跑步时的每公里详情
 * 
 */
public class RunningPerKMInfoFragment extends RunningBaseFrament {

	private LinearLayout linBg;
	private ListView lvPerKmInfos;
	private RunInfoPerKmAdapter kmAdapter;

	/**
	 * Rows currently listed; each query replaces this list, and updateUI1 appends to it.
	 */
	List<RouteAnalysis> data = new ArrayList<RouteAnalysis>();
	/**
	 * Shared with the adapter: "type" holds 0 or 1 for the kind of rows, and "time" holds the row
	 * list.
	 */
	Map<String, Object> mapObj = new HashMap<String, Object>();// 数据封装
	String routeId;
	private GBZYDatabaseManager databaseManager;
	/**
	 * Divisor turning the map's "length" into kilometres, so the length is taken as metres.
	 */
	private int KM = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept open for the fragment's whole life, because onResume and both update methods query
		// it.
		databaseManager = new GBZYDatabaseManager(getActivity());
		databaseManager.open();
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_running_perkm_infos, null);
		linBg = (LinearLayout) view.findViewById(R.id.lin_background);
		lvPerKmInfos = (ListView) view.findViewById(R.id.lv_per_km);
		kmAdapter = new RunInfoPerKmAdapter();
		// The adapter gets the still-empty map here; onResume fills it.
		kmAdapter.setData(mapObj);
		lvPerKmInfos.setAdapter(kmAdapter);
		// Applies the lock state held by the application, since lock events sent before
		// registration never reach this fragment.
		trunToLockMode(GBZYApplication.getInstance().isRuningLocked);
		// Registered only after linBg and kmAdapter exist, because onEvent uses both.
		EventBus.getDefault().register(this);
		return view;
	}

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

	private void trunToLockMode(boolean isLock) {
		int i = isLock ? getResources().getColor(R.color.black) : getResources().getColor(R.color.gray_bg_fragment);
		linBg.setBackgroundColor(i);
		kmAdapter.turnToLockMode(isLock);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host must be RunActivity, or this cast fails.
		routeId = ((RunActivity) getActivity()).routeId;
		double totalLength = ((RunActivity) getActivity()).totalLength;

		data = databaseManager.queryRouteAnalysisPerKm(routeId, 1);

		// Two or more type-1 rows mean type 1 is shown; with zero or one, the type-0 rows are
		// listed instead.
		if (data.size() >= 2) {// 数据库中有每公里数据
			mapObj.put("type", 1);
		} else {// 数据库中每公里数据不足
			data = databaseManager.queryRouteAnalysisPerKm(routeId, 0);
			mapObj.put("type", 0);
		}
		mapObj.put("time", data);
		kmAdapter.setData(mapObj);
	}

	/**
	 * 
	 * 当跑步路程大于2公里时查询类型1的记录，否则查询类型0的记录，并刷新列表
	 * 
	 * @param map
	 * @param dbManager
	 */
	public void updateUI(Map<String, Object> map, GBZYDatabaseManager dbManager) {
		// "length" must be a boxed Double. For example, 2500 is more than 2000 and selects type 1,
		// while 1800 selects type 0.
		double length = (Double) map.get("length");
		if (length > KM * 2) {
			data = databaseManager.queryRouteAnalysisPerKm(routeId, 1);
			mapObj.put("type", 1);
		} else {
			data = databaseManager.queryRouteAnalysisPerKm(routeId, 0);
			mapObj.put("type", 0);
		}
		mapObj.put("time", data);
		try {
			kmAdapter.setData(mapObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 当已跑整公里数等于列表条数且余下路程不少于0.5公里时，在listview中add一条临时数据
	 * 
	 * @param map
	 */
	public void updateUI1(Map<String, Object> map) {
		double length = (Double) map.get("length");
		// Whole kilometres modulo the row count, rounded to one decimal. For example, 3600 with 3
		// rows gives 3.6 % 3 = 0.6, and size is 3, so a row is appended.
		double lastL = new BigDecimal(length / KM % data.size()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		// 保留一位小数，比如1.5等
		int size = (int) (length / KM);
		if (lastL >= 0.5 && size == data.size()) {
			RouteAnalysis ra = new RouteAnalysis();
			// The "temp" id marks a row built in memory; the next query drops it.
			ra.setId("temp");
			ra.setLength(length);
			// "costTime" must be a boxed Integer.
			ra.setTime((Integer) map.get("costTime"));
			data.add(ra);
			mapObj.put("type", 1);
			mapObj.put("time", data);
			kmAdapter.setData(mapObj);
		}
	}

	@Override
	public void onDestroy() {
		databaseManager.close();
		super.onDestroy();
	}
}
