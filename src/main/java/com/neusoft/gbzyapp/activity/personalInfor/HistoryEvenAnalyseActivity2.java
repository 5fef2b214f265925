/*
 * Shows one run's analysis on three pager pages (pace, rate, steps) and serves as the data holder
 * that those page fragments read through the public getters. onCreate picks a source from the
 * "from_flag" extra. With 0, it reads positions and per-km analysis from the local database and
 * builds the pace and step-rate lists at once. With any other value, it reads the serialized event
 * and step list from the intent, then downloads the route in LoadDataAsync and builds the pace
 * lists when the download returns. initView runs after either path, so on the remote path the
 * fragments already exist and are told to reload in onPostExecute.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.neusoft.app.util.LogUtil;
import com.neusoft.gbzyapp.db.GBZYDatabaseManager;
import com.neusoft.gbzyapp.entity.GeFriendsEvent;
import com.neusoft.gbzyapp.entity.PositionEntity;
import com.neusoft.gbzyapp.entity.RouteAnalysis;
import com.neusoft.gbzyapp.ui.activity.BaseFragmentActivity;
import com.neusoft.gbzyapp.ui.adapter.FragmentViewPageAdapter;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalysePaceFragment;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalyseRateFragment;
import com.neusoft.gbzyapp.ui.fragment.run.analyse.AnalyseStepFragment;
import com.neusoft.gbzyapp.ui.view.CustomViewPager;
import com.neusoft.gbzyapp.util.ByteDataUtil;
import com.neusoft.gbzyapp.util.Data;
import com.neusoft.gbzyapp.util.HttpInterfaceTools;
import com.neusoft.gbzyapp.util.run.RunDataUtil;
import com.neusoft.smxk.app.R;

import java.util.List;
import java.util.Map;

public class HistoryEvenAnalyseActivity2 extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

	private ImageView backImageView;
	private RadioGroup rgPer;
	private CustomViewPager vpAnalyse;
	
	private FragmentViewPageAdapter mAdapter;
	private AnalysePaceFragment paceFragment;
	private AnalyseRateFragment rateFragment;
	private AnalyseStepFragment stepFragment;
	
	private GeFriendsEvent event;
	private int mIndex;
	
	/**
	 * Set only on the remote path, from the "stepEndTime" extra.
	 */
	public long stepEndTime;
	private int stepNum;
	private List<Integer> steps;
	
	private long stepStartTime;
	private long gpsStartTime;
	private long gpsEndTime;
	/**
	 * Filled only in LoadDataAsync.onPostExecute from the downloaded positions, so it stays 0 on
	 * the local path.
	 */
	private long runCostTime;
	
	private double routeLength;
	
	private List<PositionEntity> positionList;
	private int costTime;
	private GBZYDatabaseManager databaseManager;
	private List<Map<String, Double>> paceListForM;
	private List<Map<String, Double>> paceListForKM;
	private List<Map<String, Double>> rateListForMin1;
	private List<Map<String, Double>> rateListForMin10;
	private List<RouteAnalysis> analysisForRate;
	final int VALID_TIME_KM=130;
	final int VALID_TIME_M=6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyeven_analyse2);
		
		// getExtras() must not be null here. A caller that omits "from_flag" gets the local path;
		// HistoryEventListActivity passes 1 and so gets the remote path.
		int from = getIntent().getExtras().getInt("from_flag", 0);
		if(from == 0){
			initLocalData();
		}else{
			initRemontData();
		}
		
		initView();

	}
	
	/**
	 * Opens a database manager that stays open until onDestroy. Every value here comes from intent
	 * extras or from rows keyed by the "routeId" extra.
	 */
	private void initLocalData(){
		routeLength = getIntent().getDoubleExtra("length", 0);
		databaseManager = new GBZYDatabaseManager(HistoryEvenAnalyseActivity2.this);
		databaseManager.open();
		String routeId = getIntent().getStringExtra("routeId");
		positionList = databaseManager.queryMyRoute(routeId);
		if(positionList != null){
			for(int i = 0; i < positionList.size(); i++){
				PositionEntity position = positionList.get(i);
				
				// Divides each stored update time by 1000 in place before the pace helper sees it;
				// for example 90000 becomes 90.
				position.setUpdateTime(position.getUpdateTime() / 1000);
				positionList.set(i, position);
			}
			
			// The second argument is the segment size handed to the helper: 100 for the fine pace
			// list, 1000 for the coarse one.
			paceListForM = RunDataUtil.getPaceListFromRemont(positionList, 100);
			
			// The coarse list is built only when the length is over 2000; at exactly 2000
			// getPaceListForKM returns null.
			if(routeLength > 2000){
				paceListForKM = RunDataUtil.getPaceListFromRemont(positionList, 1000);
			}
		}
		costTime = getIntent().getIntExtra("costTime", 0);
		stepNum = getIntent().getIntExtra("steps", 0);
		analysisForRate = databaseManager.queryRouteAnalysisPerKm(routeId,3);
		// Any exception from the two rate helpers is printed and swallowed, leaving the 1-minute
		// and 10-minute lists null. analysisForRate keeps whatever had been assigned before the
		// throw.
		try {
			analysisForRate = RunDataUtil.getStepRatesFromLocal(analysisForRate,stepNum,costTime);
			if(analysisForRate != null){
				rateListForMin1 = RunDataUtil.getRateAnalyseFromLocal(analysisForRate, 60);
				// The 600 bucket list needs costTime above 1800, three times the bucket width.
				// Shorter runs expose only the 60 bucket list.
				if(costTime > 1800){
					rateListForMin10 = RunDataUtil.getRateAnalyseFromLocal(analysisForRate, 600);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stepStartTime = getIntent().getLongExtra("stepStartTime", 0);
		gpsStartTime = getIntent().getLongExtra("gpsStartTime", 0);
	}
	
	/**
	 * event.getLength() and getTimespan() must hold numeric strings; otherwise parsing throws
	 * inside onCreate. Positions and pace lists stay null until the download below completes.
	 */
	private void initRemontData(){
		
		event = (GeFriendsEvent) getIntent().getExtras().getSerializable("even");
		routeLength = Double.parseDouble(event.getLength());
		Data mData = (Data) getIntent().getExtras().getSerializable("stepList");
	
		if(mData != null){
			// Left null when the "stepList" extra is missing.
			steps = (List<Integer>) mData.getObject();
		}
		stepStartTime = getIntent().getLongExtra("stepStartTime", 0);
		stepEndTime = getIntent().getLongExtra("stepEndTime", 0);
		costTime = Integer.parseInt(event.getTimespan());
		
		gpsStartTime = getIntent().getLongExtra("gpsStartTime", 0);
		
		// Runs asynchronously, so initView and the fragments are set up before onPostExecute fills
		// the lists.
		new LoadDataAsync().execute();
		
	}
	
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(this);
		rgPer = (RadioGroup) findViewById(R.id.rg_per);
		rgPer.setOnCheckedChangeListener(this);
		vpAnalyse =  (CustomViewPager) findViewById(R.id.vp_analyse);
		mAdapter = new FragmentViewPageAdapter(getSupportFragmentManager());
		paceFragment = new AnalysePaceFragment();
		rateFragment = new AnalyseRateFragment();
		stepFragment = new AnalyseStepFragment();
		// The order added sets the page indices: 0 pace, 1 rate, 2 step. The "index" extra and the
		// radio children use the same numbering.
		mAdapter.addFragment(paceFragment, rateFragment, stepFragment);
		vpAnalyse.setAdapter(mAdapter);
		
		vpAnalyse.setScanScroll(false);		
		initData();
	}
	
	/**
	 * 初始化数据，确定列表的显示和状态
	 * 
	 * **/
	public void initData() {
		// 接收传入的索引进入相应的页面，默认为零
		mIndex = getIntent().getExtras().getInt("index", 0);
		// 给ViewPager传入索引
		vpAnalyse.setCurrentItem(mIndex,false);
		// 找到RadioGroup相应选项控件 performClick()，执行被点击后的操作
		rgPer.getChildAt(mIndex).performClick();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backImageView){
			finish();
		}
	}

	/**RadioGroup按钮切换时**/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//利用 RadioGroup 的id 找到点击的子控件  子控件的下标  配合vp 切换item
		View radioButton = group.findViewById(checkedId);
		// findViewById returns null when no view has that id, and indexOfChild gives -1 when the
		// view is not a direct child; either case leaves the pager where it is.
		if(radioButton!=null){
			int index = group.indexOfChild(radioButton);
			if(index!=-1){
				vpAnalyse.setCurrentItem(index, false);
				
				//如果是配速页，初始化配速页数据。
				if(paceFragment != null && index == 0){
					// Runs on every check of the first button, including the performClick from
					// initData, so the pace fragment loads again whenever its page is chosen.
					paceFragment.initDataFromRemont();
				}
				
			}
		}
	}

	/** RadioButton 监听vp 的切换 **/
	@Override
	public void onPageSelected(int position) {
		// Out-of-range positions are ignored so getChildAt cannot return null here.
		if (position >= 0 && position < rgPer.getChildCount())
			rgPer.getChildAt(position).performClick();
	}
	

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the local path creates the manager, so it is null on the remote path.
		if(databaseManager != null)
			databaseManager.close();
	}
	
	public long getRunCostTime() {
		return runCostTime;
	}
	
	/**
	 * The getters return the activity's own fields. On the remote path they are null until
	 * LoadDataAsync finishes, and the coarse pace and 10-minute rate lists stay null below their
	 * thresholds.
	 */
	public List<Map<String, Double>> getPaceListForM() {
		return paceListForM;
	}
	public List<Map<String, Double>> getPaceListForKM() {
		return paceListForKM;
	}
	
	public List<Map<String, Double>> getRateListForMin1() {
		return rateListForMin1;
	}
	public List<Map<String, Double>> getRateListForMin10(){
		return rateListForMin10;
	}
	
	public List<RouteAnalysis> getAnalysisForRate() {
		return analysisForRate;
	}
	
	public List<Integer> getSteps() {
		return steps;
	}
	public double getRouteLength() {
		return routeLength;
	}
	
	public long getStepStartTime() {
		return stepStartTime;
	}
	
	public long getGpsStartTime() {
		return gpsStartTime;
	}
	
	public long getGpsEndTime() {
		return gpsEndTime;
	}
	
	public List<PositionEntity> getPositionList() {
		return positionList;
	}
	
	public GeFriendsEvent getEvent() {
		return event;
	}
	public int getCostTime() {
		return costTime;
	}
	
	class LoadDataAsync extends AsyncTask<Object, Integer, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog covers the download and is dismissed first thing in onPostExecute.
			showProgressDialog(HistoryEvenAnalyseActivity2.this);
		}

		@Override
		protected byte[] doInBackground(Object... params) {
			StringBuilder url = new StringBuilder(com.neusoft.gbzyapp.ConstValue.SERVER + "/DEyes/downloadRoute.do?");
			url.append("appId=").append("YOUR_APP_ID");
			url.append("&routeId=").append(event.getRouteId());
			LogUtil.e("Http Request","url-------->"+url.toString());
			// Returns the raw route bytes for the event's routeId; ByteDataUtil turns them into
			// positions on the main thread.
			return HttpInterfaceTools.getInstance().getData(url.toString());
		}

		@Override
		protected void onPostExecute(byte[] result) {
			dismissProgressDialog();
			LogUtil.d("Http Respose", "result-------->"+result.length);
			positionList = ByteDataUtil.getRoutePosition(result);
			if(positionList != null){
				
				runCostTime = RunDataUtil.getTimeSpan(positionList);
				
				// Replaces the length parsed from the event with one computed from the downloaded
				// points, so the 2000 threshold below uses the computed value.
				routeLength = RunDataUtil.getLengthByRuteList(positionList);
				
				paceListForM = RunDataUtil.getPaceListFromRemont(positionList, 100);
				
				if(routeLength > 2000){
					paceListForKM = RunDataUtil.getPaceListFromRemont(positionList, 1000);
				}
				
				// Only the page chosen on entry is told to reload: index 0 reloads pace, and any
				// other index, rate included, reloads the step fragment.
				if(mIndex == 0){
					paceFragment.initDataFromRemont();
				}else{
					stepFragment.initDataFromRemont();
				}
			}
			
		}

	}
	
}
