/*
 * Shows one week of daily walking records as three bar charts (steps, calories, mileage) in a
 * pager, switched by radio buttons, and passes the week totals to the host activity. Data comes
 * first from the local database. Days still missing are then fetched from the server one at a
 * time. Each reply reaches the main thread through mHandler, is stored, merged into mData and
 * redrawn before the next request goes out. requestDates, currLoadIndex and isCancle are shared by
 * that chain, and cancleRequest stops it when the view is destroyed.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.week;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.adapter.ViewPagerAdapter;
import com.neusoft.gbzyapp.ui.fragment.run.history.BaseHistoryFragment;
import com.neusoft.gbzyapp.ui.view.CustomViewPager;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.gbzyapp.util.httputil.HttpApi;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.smxk.app.R;

import java.util.List;

public class HistoryWeekFragment extends BaseHistoryFragment implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Week offset given by the pager. Only index 0, the current week, adds today's record and the
	 * step service's live count.
	 */
	protected int mIndex = 0;
	protected RunHistoryActivity mContext;
	private CustomViewPager mViewPager;
	private WeekView[] weekViews;
	private ViewPagerAdapter mAdapter;
	private RadioGroup rgChart;
	/**
	 * Set by cancleRequest. A reply that arrives afterwards neither redraws nor starts the next
	 * request.
	 */
	private boolean isCancle;
	/** 本周需要从网络请求的日期，数据库中已有的日期置为0 */
	long[] requestDates;
	/**
	 * Day records for the shown week: database rows, today's entry for the current week, and each
	 * day downloaded later.
	 */
	List<DayRecordEntity> mData;
	private int downLoadCount;
	/**
	 * Seconds in a day. Record dates are compared in seconds, so Monday plus 2 * 86400 is
	 * Wednesday's date.
	 */
	private int dayTime = 24 * 3600;
	private long weekStartTime;

	/**
	 * Each day download delivers its result as message 1, so the chain and the chart updates run
	 * on the main thread.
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

	public HistoryWeekFragment(int currDateIndex) {
		mIndex = currDateIndex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (RunHistoryActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_run_history_chart, null);
		preferencesUtil = GBZYApplication.getInstance().getPreferences();
		mContext.setCurrFragmentIndex(mIndex);

		mViewPager = (CustomViewPager) view.findViewById(R.id.vp_run_history_week);
		rgChart = (RadioGroup) view.findViewById(R.id.lin_run_info);

		weekViews = new WeekView[3];
		WeekView stepWeekView = new WeekView(mContext, WeekView.TYPE.STEPS);
		weekViews[0] = stepWeekView;
		WeekView caloriWeekView = new WeekView(mContext, WeekView.TYPE.CALORIES);
		weekViews[1] = caloriWeekView;
		WeekView kmWeekView = new WeekView(mContext, WeekView.TYPE.MILEAGE);
		weekViews[2] = kmWeekView;
		mAdapter = new ViewPagerAdapter(weekViews);
		mViewPager.setScanScroll(false);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		// Page 1 (calories) is shown first. The matching radio button is clicked before the
		// listener is attached, so that click does not reach onCheckedChanged.
		mViewPager.setCurrentItem(1);
		rgChart.getChildAt(1).performClick();// 初始化卡路里
		rgChart.setOnCheckedChangeListener(this);

		initData();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the download chain, so late replies do not redraw or request more for a destroyed
		// view.
		cancleRequest();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the shown week's Monday, in seconds like every date here, each time the fragment
		// stops.
		RunHistoryPreferencesUtil.saveThisWeek(mContext, weekStartTime);
	}

	@Override
	public void initData() {

		long start = DateUtil.getMonday(mIndex);
		long end = DateUtil.getSunday(mIndex);
		weekStartTime = start;
		mData = mContext.getRecordDBManager().quaryDayRecordInfoByDate(start, end);
		// Only the current week adds today's entry from getTodayRecordEntity, so today's totals
		// and bar include it.
		if(mIndex == 0){
			DayRecordEntity dayRecordEntity = getTodayRecordEntity(end);
			mData.add(dayRecordEntity);
		}
		if(mIndex == 0){//今天要减一
			// Slots run from Monday to end inclusive; for example, an end two days after start
			// gives 3 slots. requestWeekRecord leaves the last slot 0, so that day is never
			// downloaded.
			int days = (int) ((end - start)/dayTime) + 1;
			requestDates = new long[days];
		}else{
			requestDates = new long[7];
		}
		// The chain starts before the first draw. Downloads answer later, so setData first shows
		// database data only, and each finished download redraws.
		requestWeekRecord(start, mIndex);
		setDate(start, end);
		setData();

	}

	private void requestWeekRecord(long start, int index) {
		isCancle = false;
		// 获取一周的数据
		// 1 计算出一周的周一到周末数据
		// 2拿到这些日期中数据库中所有在这些日期之间的数据
		// 3拿到网络上所有在这间逻辑日期的数据

		if (index == 0) {
			// Stops one short, so the current day's slot stays 0.
			for (int i = 0; i < requestDates.length - 1; i++) {
				requestDates[i] = start + dayTime * i;
			}
		} else {
			for (int i = 0; i < requestDates.length; i++) {
				requestDates[i] = start + dayTime * i;
			}
		}
		
		// Any date already in mData is zeroed, so only days absent locally are fetched. A
		// duplicate record just zeroes the same slot again.
		for (int i = 0; i < requestDates.length; i++) {
			for (DayRecordEntity en : mData) {
				if (requestDates[i] == en.getDate()) {
					requestDates[i] = 0;
				}
			}
		}
		downloadDayRecord();
	}

	/**
	 * Totals go to the activity with mileage as summed, while initChartData divides it by 1000 for
	 * the chart.
	 */
	private void setData() {

		// The current week's totals add the step service's live count to the stored records; its
		// calories use the height int over 100 (default 170 gives 1.7) and weight default 60.
		int liveSteps = mIndex == 0 ? preferencesUtil.getInt("recordstepservice_step", 0) : 0;
		int totalStep = 0;
		int totalMileage = 0;
		int totalCaloris = 0;
		for (DayRecordEntity en : mData) {
			totalStep += en.getStepCount();
			totalMileage += en.getMileage();
			totalCaloris += en.getCaloris();
		}

		// 总步数、卡路里与里程
		mContext.setTotalInfo(totalStep
				+ liveSteps, totalCaloris
				+ CaloriUtil.getWalkCalori(liveSteps, preferencesUtil.getInt("hightNo", 170) / 100.0, preferencesUtil
						.getInt("weightNo", 60)), totalMileage);
		initChartData(mData);
	}

	/** 设置开始与结束日期 */
	private void setDate(long start, long end) {
		String from = DateUtil.getMonth(start) + "." + DateUtil.getDay(start);
		String to = DateUtil.getMonth(end) + "." + DateUtil.getDay(end);
		mContext.setDate(from + "—" + to);
	}

	/**
	 * Places each record in the bar for its weekday: getWeekDay returns 1 for the first bar, so a
	 * Wednesday record fills index 2. A weekday without a record keeps 0 in all four arrays,
	 * including times, and of two records on one weekday the later one wins.
	 */
	private void initChartData(List<DayRecordEntity> data) {
		int[] steps = new int[7];
		int[] calories = new int[7];
		double[] mileage = new double[7];
		long[] times = new long[7];
		for (DayRecordEntity entity : data) {
			long time = entity.getDate();
			int week = DateUtil.getWeekDay(time);
			times[week-1] = time;

			// Today's stored count is topped up with the step service's live count, matching the
			// total shown in setData.
			if (time == DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis())) {// 当天步数是服务中的数据
				// 当天的数据是从服务获取的步数的总步数
				steps[week - 1] = entity.getStepCount()
						+ preferencesUtil.getInt("recordstepservice_step", 0);
			} else {
				steps[week - 1] = entity.getStepCount();
			}
			calories[week - 1] = entity.getCaloris();
			// Divided by 1000 because the mileage chart's unit is 公里.
			mileage[week - 1] = entity.getMileage() / 1000.0;
		}
		setChartData(steps, calories, mileage, times);
	}

	/**
	 * Index order 0 steps, 1 calories, 2 mileage follows the pages built in onCreateView and the
	 * radio mapping in onCheckedChanged.
	 */
	private void setChartData(int[] steps, int[] calories, double[] mileage, long[] times) {
		weekViews[0].setData(steps, times);
		weekViews[1].setData(calories, times);
		weekViews[2].setData(mileage, times);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch (id) {
		case R.id.rb_steps:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.rb_colarie:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rb_km:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	// ***************************************数据网络请求****************************************//
	/** 当前正在请求的日期下标，-1表示没有请求 */
	private int currLoadIndex = -1;

	/**
	 * Picks the highest nonzero slot, so days are fetched from the latest back toward Monday.
	 * uploadUIByday calls back here after each reply until no slot is left, so only one request is
	 * out at a time.
	 */
	public void downloadDayRecord() {
		// 获取数据库中没有获取到的数据
		downLoadCount = 0;
		for (int i = 0; i < requestDates.length; i++) {
			if (requestDates[i] != 0) {
				downLoadCount++;
				currLoadIndex = i;
			}
		}
		// Nothing left to fetch, or nothing a guest can fetch, reports success at once.
		if (downLoadCount == 0 || 0L == GBZYApplication.getInstance().getUserId_2()) {
			requestStateListener.onResult(true, mIndex);
		}
		// If every slot is 0, currLoadIndex is still -1 here and nothing is sent.
		if (currLoadIndex != -1) {
			// Without a user id no request is sent.
			if (0L != GBZYApplication.getInstance().getUserId_2()) {
				new HttpApi(getActivity()).downDayRecord(mContext.getUserId_2(),
						requestDates[currLoadIndex], Message.obtain(mHandler, 1), false);
			}
		}
	}

	/**
	 * Status 0 stores the downloaded day, marks its slot done, adds it to mData and redraws before
	 * fetching the next day. A database insert error is only printed, and the day is still shown
	 * and the chain goes on.
	 */
	public void uploadUIByday(MessageObject msgObj) {
		// No answer from the server reports failure and ends the chain.
		if (msgObj == null) {
			requestStateListener.onResult(false, mIndex);
			return;
		}
		switch (((ResponseEntity) msgObj.getResponse()).getStatus()) {
		case 0:
			DayRecordEntity dayRecord = (DayRecordEntity) msgObj.getData();
			try {
				mContext.getRecordDBManager().insertDayRecordFromNet(dayRecord);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {// 无论成功失败，均表示结束
				// cancleRequest sets this to -1 and nulls requestDates, so a slot is marked only
				// while the chain is live.
				if (currLoadIndex != -1) {
					requestDates[currLoadIndex] = 0;
				}
				mData.add(dayRecord);
				currLoadIndex = -1;
				if (!isCancle) {
					setData();
					downloadDayRecord();
				}
			}
			break;
		// Status 1: the server holds no such day, which stays empty, and the chain goes on; other
		// statuses report failure and end the chain.
		case 1:
			if (currLoadIndex != -1) {
				requestDates[currLoadIndex] = 0;
			}
			currLoadIndex = -1;
			if (!isCancle) {
				downloadDayRecord();
			}
			break;
		default:
			requestStateListener.onResult(false, mIndex);
			break;
		}
	}

	public void cancleRequest() {
		isCancle = true;
		requestDates = null;
		currLoadIndex = -1;
	}
}
