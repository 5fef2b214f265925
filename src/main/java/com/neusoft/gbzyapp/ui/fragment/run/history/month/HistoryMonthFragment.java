/*
 * Shows one month of walking history: totals in the host activity and three day-by-day bar charts
 * (steps, calories, mileage) in a pager switched by a radio group. initData reads the month's day
 * records from the local database, adds today's live record for the current month, and keeps one
 * slot per day in requestDates, zeroing the slots for days already held. downloadDayRecord then
 * fetches the remaining days one by one. Each reply reaches uploadUIByday through mHandler, which
 * stores the day, redraws totals and charts and starts the next fetch until none remain or
 * cancleRequest has run.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.month;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.neusoft.app.http.util.MessageObject;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.ResponseEntity;
import com.neusoft.gbzyapp.ui.adapter.ViewPagerAdapter;
import com.neusoft.gbzyapp.ui.fragment.run.history.BaseHistoryFragment;
import com.neusoft.gbzyapp.ui.view.CustomViewPager;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.RunHistoryPreferencesUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.smxk.app.R;

import java.util.List;

public class HistoryMonthFragment extends BaseHistoryFragment {

    private CustomViewPager mViewPager;
    private RadioGroup rgChart;
    private ViewPagerAdapter mAdapter;
    private MonthView[] monthViews;
    protected int mIndex = 0;
    protected long monthStartTime = 0;
    List<DayRecordEntity> mData;
    long[] requestDates;

    /**
     * currPageIndex is the month offset passed to DateUtil; 0 is the current month, the only one
     * that gets today's record, the live step counter and padded charts.
     */
    public HistoryMonthFragment(int currPageIndex) {
        mIndex = currPageIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_run_history_chart, null);
        preferencesUtil = GBZYApplication.getInstance().getPreferences();
        mContext.setCurrFragmentIndex(mIndex);
        mViewPager = (CustomViewPager) view.findViewById(R.id.vp_run_history_week);
        rgChart = (RadioGroup) view.findViewById(R.id.lin_run_info);
        // Order matters: pager pages 0, 1 and 2 must be steps, calories and mileage, matching the
        // radio ids handled in onCheckedChanged.
        monthViews = new MonthView[3];
        MonthView view0 = new MonthView(mContext, MonthView.TYPE.STEPS);
        monthViews[0] = view0;
        MonthView view1 = new MonthView(mContext, MonthView.TYPE.CALORIES);
        monthViews[1] = view1;
        MonthView view2 = new MonthView(mContext, MonthView.TYPE.MILEAGE);
        monthViews[2] = view2;

        mAdapter = new ViewPagerAdapter(monthViews);

        mViewPager.setScanScroll(false);
        mViewPager.setAdapter(mAdapter);
        // The calories page and the second radio button are selected before the listener is
        // attached, so this first click does not pass through onCheckedChanged.
        mViewPager.setCurrentItem(1);
        rgChart.getChildAt(1).performClick();
        rgChart.setOnCheckedChangeListener(this);
        // Runs after the views exist, because setData draws into monthViews.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the download chain so replies arriving after the view is gone neither redraw nor
        // request more days.
        cancleRequest();
    }

    @Override
    public void onStop() {
        super.onStop();
        RunHistoryPreferencesUtil.saveThisMonth(mContext, monthStartTime);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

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

    @Override
    public void initData() {
        // Both bounds come from the month offset; the query returns only the records already held
        // locally.
        long firstDay = DateUtil.getFirstDayOfMonth(mIndex);
        long lastDay = DateUtil.getlastDayOfMonth(mIndex);
        monthStartTime = firstDay;
        mData = mContext.getRecordDBManager().quaryDayRecordInfoByDate(firstDay, lastDay);
        if (mIndex == 0) {
            // Today's record is looked up by the first second of today and joins mData, so it is
            // counted in the totals and charts.
            DayRecordEntity dayRecordEntity = getTodayRecordEntity(DateUtil
                    .getDateFirstSecondByCurrentTime(System.currentTimeMillis()));
            mData.add(dayRecordEntity);
        }
        // One slot per calendar day: with lastDay 29 days after firstDay, or one second short of
        // 30 days after it, integer division gives 29 and the count is 30.
        int days = (int) ((lastDay - firstDay) / DAY) + 1;
        requestDates = new long[days];
        requestMonthRecord(firstDay, mIndex);
        // The label and the totals from local records show at once; each downloaded day later
        // refreshes the totals again.
        setDate(firstDay);
        setData();
    }

    private void setData() {
        // Totals are int sums; mileage stays in the records' own unit here, while the chart
        // divides it by 1000.
        int totalStep = 0;
        int totalMileage = 0;
        int totalCaloris = 0;
        for (DayRecordEntity dayRecordEntity : mData) {
            totalStep += dayRecordEntity.getStepCount();
            totalMileage += dayRecordEntity.getMileage();
            totalCaloris += dayRecordEntity.getCaloris();
        }

        // The current month's steps add the live counter stored under "recordstepservice_step".
        // Its calories come from CaloriUtil with the height divided by 100 (the default 170 gives
        // 1.7) and the weight defaulting to 60. Mileage gets no live share.
        int liveSteps = mIndex == 0 ? preferencesUtil.getInt("recordstepservice_step", 0) : 0;
        mContext.setTotalInfo(
                liveSteps + totalStep,
                CaloriUtil.getWalkCalori(
                        liveSteps,
                        (preferencesUtil.getInt("hightNo", 170) / 100.0),
                        preferencesUtil.getInt("weightNo", 60)) + totalCaloris, totalMileage);
        initChartData(mData);
    }

    /**
     * 86,400, one day in the unit of the record dates, which step through the month by this
     * amount.
     */
    private final int DAY = 1440 * 60;
    /**
     * Number of slots still to fetch, recounted by each downloadDayRecord call.
     */
    private int downLoadCount;
    /**
     * Set by cancleRequest and checked after each reply, so the chain ends once the view is
     * destroyed.
     */
    private boolean isCancle;

    private void setDate(long firstDay) {
        String year = DateUtil.getYear(firstDay);
        String month = DateUtil.getMonth(firstDay);
        mContext.setDate(new StringBuilder(String.valueOf(year)).append(".").append(month).toString());
    }

    /**
     * Fills requestDates with the start of each day, then zeroes every slot whose day already has
     * a record in mData; a 0 slot means nothing to fetch.
     */
    private void requestMonthRecord(long firstDay, int index) {
        isCancle = false;
        // For the current month the final slot is never filled and stays 0, so that day is never
        // requested.
        if (index == 0) {
            for (int i = 0; i < requestDates.length - 1; i++) {
                requestDates[i] = firstDay + i * DAY;
            }
        } else {
            for (int i = 0; i < requestDates.length; i++) {
                requestDates[i] = firstDay + i * DAY;
            }
        }
        // For example 30 slots with 10 distinct local days leave 20 slots for downloadDayRecord.
        for (int i = 0; i < requestDates.length; i++) {
            for (DayRecordEntity dayRecordEntity : mData) {
                if (requestDates[i] == dayRecordEntity.getDate()) {
                    requestDates[i] = 0L;
                }
            }
        }
        downloadDayRecord();
    }

    /**
     * Index of the slot whose request is in flight; -1 means none.
     */
    private int currLoadIndex = -1;

    /**
     * Only one request is in flight at a time. currLoadIndex ends on the last pending slot, so
     * downloads run backwards from the month's end, and each reply starts the next. Success is
     * reported once nothing is pending, or at once while the user id is 0, since nothing is
     * requested then.
     */
    public void downloadDayRecord() {
        downLoadCount = 0;
        for (int i = 0; i < requestDates.length; i++) {
            if (requestDates[i] != 0L) {
                downLoadCount++;
                currLoadIndex = i;
            }
        }
        if (downLoadCount == 0 || 0L == GBZYApplication.getInstance().getUserId_2()) {
            requestStateListener.onResult(true, mIndex);
        }
        // The reply is posted to mHandler as message 1, which passes it to uploadUIByday.
        if (currLoadIndex != -1 && 0L != GBZYApplication.getInstance().getUserId_2()) {
            GBZYApplication
                    .getInstance()
                    .instanceApi(mContext)
                    .downDayRecord(mContext.getUserId_2(), requestDates[currLoadIndex], Message.obtain(mHandler, 1),
                            false);
        }
    }

    /**
     * Built with no Looper argument, so replies run on the thread that created the fragment.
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

    public void uploadUIByday(MessageObject msgObj) {

        // No answer reports failure and ends the chain. Status 0 stores the day, clears its slot,
        // refreshes and fetches the next. Status 1 (the server holds no such day) clears the slot
        // and fetches the next. Any other status reports failure and ends it.
        if (msgObj == null) {
            requestStateListener.onResult(false, mIndex);
            return;
        }
        switch (((ResponseEntity) msgObj.getResponse()).getStatus()) {
            case 0:
                DayRecordEntity dayRecord = (DayRecordEntity) msgObj.getData();
                // A failed database insert is only logged; the finally block still clears the
                // slot, counts the day in mData and continues the chain.
                try {
                    mContext.getRecordDBManager().insertDayRecordFromNet(dayRecord);
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // After cancleRequest currLoadIndex is -1 and requestDates is null, so this
                    // guard keeps the write off the null array.
                    if (currLoadIndex != -1) {
                        requestDates[currLoadIndex] = 0L;
                    }
                    currLoadIndex = -1;
                    mData.add(dayRecord);
                    // After cancleRequest requestDates is null, so no redraw or next request may
                    // run; the day is still stored and added to mData.
                    if (!isCancle) {
                        setData();
                        downloadDayRecord();
                    }
                }
                break;
            case 1:
                if (currLoadIndex != -1) {
                    requestDates[currLoadIndex] = 0L;
                }
                currLoadIndex = -1;
                if (!isCancle) {
                    downloadDayRecord();
                }
                break;
            // Failure leaves currLoadIndex and the slot untouched, so a later downloadDayRecord
            // call would fetch that day again.
            default:
                requestStateListener.onResult(false, mIndex);
                break;
        }
    }

    /** 将list里的数据显示在柱状图上 */
    private void initChartData(List<DayRecordEntity> data) {
        // requestDates is null after cancleRequest, and then nothing is drawn; otherwise its
        // length gives the number of bars.
        if (requestDates != null) {
            int[] steps = new int[requestDates.length];
            int[] calories = new int[requestDates.length];
            double[] mileage = new double[requestDates.length];
            long[] times = new long[requestDates.length];

            // Each record lands at its day of month minus one; days without a record keep 0 values
            // and a 0 time.
            for (DayRecordEntity dayRecordEntity : data) {
                long time = dayRecordEntity.getDate();
                int monthDay = DateUtil.getMonthDay(time);
                times[monthDay - 1] = time;
                // Only the record dated today gets the live step counter added, matching the live
                // share in the totals.
                if (time == DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis())) {
                    steps[monthDay - 1] =
                            dayRecordEntity.getStepCount()
                                    + preferencesUtil.getInt("recordstepservice_step", 0);
                } else {
                    steps[monthDay - 1] = dayRecordEntity.getStepCount();
                }
                calories[monthDay - 1] = dayRecordEntity.getCaloris();
                // Divided by 1000 for the mileage chart, whose unit is kilometres.
                mileage[monthDay - 1] = dayRecordEntity.getMileage() / 1000.0;
            }
            setChartData(steps, calories, mileage, times);
        }
    }

    /** 将每日数据设置到三个图表上 */
    private void setChartData(int[] steps, int[] calories, double[] mileage, long[] times) {
        monthViews[0].setData(steps, times);
        monthViews[1].setData(calories, times);
        monthViews[2].setData(mileage, times);
        // Only the current month pads its charts through setDays, which appends to the bars
        // setData just built.
        if (mIndex == 0) {
            monthViews[0].setDays();
            monthViews[1].setDays();
            monthViews[2].setDays();
        }
    }

    /**
     * Called from onDestroyView; once it has run, uploadUIByday stores a late reply but starts no
     * redraw or further request.
     */
    public void cancleRequest() {
        isCancle = true;
        requestDates = null;
        currLoadIndex = -1;
    }

}
