/*
 * Shows one day of activity records inside a pager owned by RunHistoryDayFragment, with mIndex
 * counting days back from today (0 is today). initData picks the source: today comes from
 * getTodayRecordEntity, and an earlier day comes from the local record database. An earlier day
 * with no records is downloaded through HttpApi, and the reply returns on mHandler to
 * uploadUIByday. setData merges the records, keeps the day totals that the parent and the share
 * screen read, and pushes the totals to the host. Receivers registered in onStart and removed in
 * onStop refresh the page, and vertical scrolling pages the parent.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.day;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.app.ui.button.NEUSOFTButton;
import com.neusoft.gbzyapp.activity.personalInfor.HistoryEvenNewActivity;
import com.neusoft.gbzyapp.activity.run.ShareDayActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.GeFriendsEvent;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.service.UploadRecordDataService;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.adapter.RunHistoryDayAdapter;
import com.neusoft.gbzyapp.ui.fragment.run.history.BaseHistoryFragment;
import com.neusoft.gbzyapp.ui.view.GestureListView;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.GbzyTools;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.LenthUtil;
import com.neusoft.smxk.app.R;
import com.neusoft.smxk.app.activity.runtype.SetStartTimeActivity;
import com.neusoft.smxk.app.adapter.RunTypeAdapter;
import com.neusoft.smxk.app.util.SMXKTools;
import com.neusoft.smxk.app.view.SmxkDialog;
import com.neusoft.smxk.app.view.dialog.RunTypeDialog;

import java.util.ArrayList;
import java.util.List;

public class HistoryDayFragment extends BaseHistoryFragment implements AdapterView.OnItemClickListener, GestureListView.OnScrollDirectionListener {
	private GestureListView lvHistoryDay;
	private NEUSOFTButton btnShare;
	private NEUSOFTButton btnAdd;
	private NEUSOFTButton btnUpload;
	private RunHistoryDayAdapter dayAdapter;
	private RunHistoryDayFragment mParentFragment;

	// 总步数
	private int totalStep;
	/**
	 * Day totals from the last setData call. They hold only the stored figures; live steps from
	 * "recordstepservice_step" are added just when today's totals are shown.
	 */
	private int totalCalorie;
	private double totalMileage;
	private double dayTarget;
	/**
	 * Date in seconds last loaded by initData, saved in onStop through RunHistoryPreferencesUtil.
	 */
	private long mCurrTime;
	/**
	 * runCount counts type-1 records, and recordCount is the number of rows handed to the adapter;
	 * the parent reads both to decide whether to show its prompt.
	 */
	private int runCount;
	private int recordCount;
	int mLastVisibleItem = 0;

	/****** 对常用跑台进行s *********/
	private View runTypeView;
	private GridView runTypeGridView;
	private RunTypeAdapter runTypeAdapter;
	private RunTypeDialog runTypeDialog;
	private NEUSOFTButton finishButton;

	/****** 对常用跑台进行e *********/
	public HistoryDayFragment() {
	}

	/**
	 * currPageIndex becomes mIndex. setData and onScrollDirection call into parentFragment, so it
	 * must not be null for a page that loads data or scrolls.
	 */
	public HistoryDayFragment(int currPageIndex,
			RunHistoryDayFragment parentFragment) {
		mIndex = currPageIndex;
		mParentFragment = parentFragment;
	}

	/**
	 * Registered only on today's page. "steps.changed" recomputes the totals as stored totals plus
	 * the live step count, e.g. 3000 stored steps and 500 live show 3500. Live calories use height
	 * in metres (hightNo in cm / 100, default 170) and weight (default 60), while distance uses
	 * height in cm. "steps.insert" reloads the whole day instead.
	 */
	private BroadcastReceiver stepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("intent.action.run.steps.changed")) {
				mContext.setTotalInfo(
						totalStep
								+ preferencesUtil.getInt(
										"recordstepservice_step", 0),
						totalCalorie
								+ CaloriUtil.getWalkCalori(
										preferencesUtil.getInt(
												"recordstepservice_step", 0),
										preferencesUtil.getInt("hightNo",
												170) / 100.0,
										preferencesUtil.getInt("weightNo",
												60)),
						totalMileage
								+ LenthUtil.getLenthFromStep(
										preferencesUtil.getInt(
												"recordstepservice_step", 0),
										preferencesUtil.getInt("hightNo",
												170)));
			}else if(intent.getAction().equals("intent.action.run.steps.insert")){
				initData();
			}
		}
	};

	/**
	 * Reloads the day when a broadcast carrying the UploadRecordDataService action arrives, so the
	 * upload button and backup state follow the new data.
	 */
	private BroadcastReceiver uploadSeccussReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.neusoft.gbzyapp.service.UploadRecordDataService")) {
				initData();
			}
		}
	};

	/**
	 * What 1 carries the MessageObject from the downDayRecord request made in initData.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				uploadUIByday((MessageObject) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_run_history_day, null);
		preferencesUtil = GBZYApplication.getInstance().getPreferences();
		// Tells the host which page is current before any data is loaded.
		mContext.setCurrFragmentIndex(mIndex);
		lvHistoryDay = (GestureListView) v.findViewById(R.id.lv_run_history_day);
		btnShare = (NEUSOFTButton) v.findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
		btnAdd = (NEUSOFTButton) v.findViewById(R.id.btn_add);
		btnUpload = (NEUSOFTButton) v.findViewById(R.id.btn_upload);
		// Only today's page shows the add button and hides upload. On other pages, initData
		// decides the visibility of the upload button.
		if (mIndex == 0) {
			btnAdd.setVisibility(View.VISIBLE);
			btnUpload.setVisibility(View.GONE);
		}
		btnAdd.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		dayAdapter = new RunHistoryDayAdapter(mContext);
		lvHistoryDay.setAdapter(dayAdapter);
		lvHistoryDay.setOnItemClickListener(this);
		 lvHistoryDay.setOnScrollDirectionListener(this);
		// On today's page onStart calls initData again, so today loads twice on first show.
		initData();

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// stepReceiver is registered and unregistered under the same mIndex == 0 test. If the two
		// tests differ, unregisterReceiver throws IllegalArgumentException for a receiver that was
		// never registered.
		if(mIndex == 0){
			IntentFilter filter = new IntentFilter();
			filter.addAction("intent.action.run.steps.changed");
			filter.addAction("intent.action.run.steps.insert");
			this.mContext.registerReceiver(stepReceiver, filter);
			initData();
		}
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.neusoft.gbzyapp.service.UploadRecordDataService");
		this.mContext.registerReceiver(uploadSeccussReceiver, filter1);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mIndex==0){
			mContext.unregisterReceiver(stepReceiver);
		}
		mContext.unregisterReceiver(uploadSeccussReceiver);
		// Saved on every stop, so the last viewed day survives leaving the screen.
		RunHistoryPreferencesUtil.saveThisDate(mContext, mCurrTime); // 保存当前日期时间
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add:
			Add();
			break;
		case R.id.btn_upload:
			upload();
			break;
		case R.id.btn_share:
			Bundle bundle = new Bundle();
			long RST = 0;
			// RST is in seconds. Today uses the current time; other days use the date for mIndex.
			// For today, the shared step count also includes live steps.
			if(mIndex==0){
				RST = System.currentTimeMillis()/1000;
			}else{
				RST = DateUtil.getDate(mIndex);
			}
			bundle.putLong("RST", RST);
			bundle.putInt("calorie", getTotalCalorie());
			bundle.putDouble("tagetCalorie", dayTarget);
			bundle.putInt("steps", getTotalStep() + (mIndex == 0 ? preferencesUtil.getInt("recordstepservice_step", 0) : 0));
			bundle.putInt("flag", mIndex);
			GbzyTools.getInstance().startActivity(mContext, ShareDayActivity.class, bundle);
			break;
		}
	}

	/**
	 * Needs a logged-in user (getUserId_2 not 0). After confirmation it starts
	 * UploadRecordDataService with flag 3, and the page reloads when uploadSeccussReceiver hears
	 * that service's action.
	 */
	private void upload() {
		if (mContext.getUserId_2() != 0) {
			final SmxkDialog smxkDialog = new SmxkDialog(mContext,
					R.style.FullScreenDialog);
			smxkDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			smxkDialog.show();
			smxkDialog.setMessage("您有未上传的数据，确定需要上传？");
			smxkDialog.setTitle("数据上传");
			smxkDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					smxkDialog.dismiss();

				}
			});
			smxkDialog.btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UploadRecordDataService.class);
					intent.putExtra("flag", 3);
					mContext.startService(intent);
					smxkDialog.dismiss();
				}
			});

		} else {
			showMessage(mContext, "您未登录，暂时无法上传数据.",
					0);
		}
	}

	/********************** 对【添加】按钮进行sss ********************/
	private void Add() {
		// showRunTypeDialog returns the dialog's content view with the RunTypeDialog stored in its
		// tag. Both are kept in fields so the listeners below can dismiss it.
		runTypeView = SMXKTools.getInstance().showRunTypeDialog(mContext);
		runTypeDialog = (RunTypeDialog) runTypeView.getTag();
		finishButton = (NEUSOFTButton) runTypeView
				.findViewById(R.id.finishButton);
		runTypeGridView = (GridView) runTypeView
				.findViewById(R.id.runTypeGridView);
		fillRunTypeAdapter();
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runTypeDialog.dismiss();
			}
		});
		runTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						runTypeDialog.dismiss();
						Bundle bundle = new Bundle();
						// The grid position indexes R.array.runType, so RunTypeAdapter must list
						// the types in the same order as that array.
						bundle.putString("runTypeStr", mContext
								.getResources()
								.getStringArray(R.array.runType)[position]);
						GbzyTools.getInstance().startActivity(mContext,
								SetStartTimeActivity.class, bundle);
					}
				});
	}

	/** 填充适配器的数据 */
	private void fillRunTypeAdapter() {
		runTypeAdapter = new RunTypeAdapter(mContext);
		runTypeGridView.setAdapter(runTypeAdapter);
	}

	/************************ 对【添加】按钮进行eee *************************/

	/**
	 * 根据mIndex来获取显示的天数据
	 */
	@Override
	public void initData() {
		
		// date is in seconds; the download below passes date * 1000 to get the first second of the
		// day.
		long date = DateUtil.getDate(mIndex);
		mCurrTime = date;
		// Totals are cleared first, so the previous page's figures don't stay on screen while a
		// download is pending.
		mContext.setTotalInfo(0, 0, 0.0);	
		DayRecordEntity dayRecord;
		if(mIndex == 0){
			dayRecord = getTodayRecordEntity(date);
		}else{
			dayRecord = GBZYApplication.getInstance().initRecordDb()
					.quaryDayRecordByDate(date);
			// An earlier day that is not backed up and has a record list shows the upload button;
			// otherwise the button is hidden.
			if(dayRecord.getIsBackUp()==0&&dayRecord.getRecordList()!=null){
				btnUpload.setVisibility(View.VISIBLE);
			}else{
				btnUpload.setVisibility(View.GONE);
			}
		}
		long userId = GBZYApplication.getInstance().getUserId_2();
		// Today is always shown from local data, even with an empty list. A past day with no
		// entries is downloaded, unless the user is a guest (id 0), whose empty day is shown as it
		// is and still lets paging go on.
		if (dayRecord.getRecordList() != null&&
				(dayRecord.getRecordList().size()!=0||mIndex==0)) {
			if (requestStateListener != null) {
				requestStateListener.onResult(true,mIndex);
			}
			/** 显示当今数据 */
			setData(dayRecord);
		} else if (userId == 0) { // 游客身份,没有数据
			if (requestStateListener != null) {
				requestStateListener.onResult(true,mIndex);
			}
		} else {
			// The reply arrives as what 1 on mHandler and is handled by uploadUIByday.
			new HttpApi(mContext).downDayRecord(mContext.getUserId_2(),
					DateUtil.getDateFirstSecondByCurrentTime(date * 1000),
					Message.obtain(mHandler, 1), true);
		}
		// Runs on every branch, so the header shows the day even before a download answers.
		setDate(date);
		
	}

	private void setDate(long date) {
		String month = DateUtil.getMonth(date);
		String day = DateUtil.getDay(date);
		mContext.setDate(month + "月" +day+"日");
	}

	/**
	 * 对dayRecord含有的数据进行分析生成显示所需要的数据
	 * 
	 * @param dayRecord
	 */
	private void setData(DayRecordEntity dayRecord) {
		// A backed-up day hides upload; with isBackUp 0 the button keeps the state initData set.
		if(dayRecord.getIsBackUp()==1){
			btnUpload.setVisibility(View.GONE);
		}
		// Type-1 runs take the coordinates of any type-2 record with the same date, and the last
		// match wins. Type-2 records are then left out, and all other types are kept. For example,
		// [run at t, type2 at t, other] becomes [run with type2's coordinates, other], giving
		// runCount 1 and recordCount 2.
		List<RecordEntity> all = new ArrayList<RecordEntity>();
		runCount = 0;
		for (RecordEntity recordEntity : dayRecord.getRecordList()) {
			if (recordEntity.getType() == 1) {
				for (RecordEntity recordEntityTemp : dayRecord.getRecordList()) {
					if (recordEntityTemp.getType() == 2
							&& recordEntity.getDate() == recordEntityTemp
									.getDate()) {
						recordEntity.setLatitude(recordEntityTemp.getLatitude());
						recordEntity.setLongitude(recordEntityTemp.getLongitude());
					}
				}
				runCount++;
				all.add(recordEntity);
			} else if (recordEntity.getType() == 2) {
				continue;
			} else {
				all.add(recordEntity);
			}
		}
		// The fields must be set before setCurrentDayRunInfo, because the parent reads them
		// through the getters.
		this.totalStep = dayRecord.getStepCount();
		this.totalCalorie = dayRecord.getCaloris();
		this.totalMileage = dayRecord.getMileage();
		this.recordCount = all.size();
		this.dayTarget = dayRecord.getGoal();
		mParentFragment.setCurrentDayRunInfo();
		// Today adds the live steps with the same formulas as stepReceiver, so the figures match
		// whichever of the two updates last.
		if (mIndex == 0) {
			mContext.setTotalInfo(
					totalStep
							+ preferencesUtil.getInt("recordstepservice_step", 0),
					totalCalorie
							+ CaloriUtil.getWalkCalori(
									preferencesUtil.getInt(
											"recordstepservice_step", 0),
											preferencesUtil.getInt("hightNo",
													170) / 100.0,
											preferencesUtil.getInt(
													"weightNo",
													60)),
					totalMileage
							+ LenthUtil.getLenthFromStep(
									preferencesUtil.getInt(
											"recordstepservice_step", 0),
											preferencesUtil.getInt("hightNo",
													170)));
		} else {
			mContext.setTotalInfo(totalStep, totalCalorie, totalMileage);
		}	
		mContext.setRunCalorieTarget(dayRecord.getGoal());
		dayAdapter.setData(all);
		requestStateListener.onResult(true,mIndex);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Status 0 stores the downloaded day locally, marks it backed up so setData hides upload, and
	 * shows it. A null message reports failure to the listener.
	 */
	public void uploadUIByday(MessageObject msgObj) {
		if (msgObj != null) {
			switch (((ResponseEntity) msgObj.getResponse()).getStatus()) {
			case 0:
				DayRecordEntity dayRecord = (DayRecordEntity) msgObj.getData();
				mContext.getRecordDBManager().insertDayRecordFromNet(dayRecord);
				dayRecord.setIsBackUp(1);
				setData(dayRecord);
				requestStateListener.onResult(true,mIndex);
				break;
			// Status 1 (the server holds no such day) clears the totals and lets paging go on; a
			// null message below (no answer) reports failure. Any other status changes nothing.
			case 1:
				mContext.setTotalInfo(0, 0, 0.0);
				requestStateListener.onResult(true,mIndex);
				break;
			}

		} else {
			mContext.setTotalInfo(0, 0, 0.0);
			requestStateListener.onResult(false,mIndex);
		}
	}
	
	/**
	 * These getters return stored totals only, without today's live steps.
	 */
	public int getTotalStep() {
		return totalStep;
	}

	public int getTotalCalorie() {
		return totalCalorie;
	}

	public double getTotalMileage() {
		return totalMileage;
	}

	public double getDayTarget() {
		return dayTarget;
	}
	public int getRunCount() {
		return runCount;
	}

	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * Only type-1 rows open the detail screen. Start, end, length and their difference are passed
	 * as strings, along with routeId, memberId and flag 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			RecordEntity itemData = dayAdapter.getItem(position);
			if (itemData.getType() == 1) {
				GeFriendsEvent even = new GeFriendsEvent();
				even.setLength("" + itemData.getMileage());
				even.setEndTime("" + itemData.getEndTime());
				even.setStartTime("" + itemData.getStartTime());
				even.setTimespan(""
						+ (itemData.getEndTime() - itemData.getStartTime()));
				even.setRouteId(itemData.getRouteId());
				Bundle hostoryBundle = new Bundle();
				hostoryBundle.putString("routeId", itemData.getRouteId());
				hostoryBundle.putLong("memberId", mContext.getUserId_2());
				hostoryBundle.putInt("flag", 2);
				hostoryBundle.putSerializable("even", even);
				GbzyTools.getInstance().startActivity(mContext, HistoryEvenNewActivity.class,
						hostoryBundle);
			}
	}

	/**
	 * Direction 2 moves one day back, but only while the parent's success flag is set. Direction 1
	 * moves one day forward. On today's page (index 0) direction 1 brings RunActivity to the front
	 * with a right-slide animation instead.
	 */
	@Override
	public void onScrollDirection(int direction) {
		
		if(2==direction){
			if(mParentFragment.success){
				mParentFragment.currPageIndex++;
				mParentFragment.showPre();
			}
		}else if(1==direction){
			if(mParentFragment.currPageIndex>0){
				mParentFragment.currPageIndex--;
				mParentFragment.showNext();
			}else if(mParentFragment.currPageIndex==0){
				Intent it=new Intent();
				it.setClass(getActivity(),RunActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getActivity().startActivity(it);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
			}
		}
	}
}
