/*
 * Base fragment for run-history pages that fetches its host activity on creation and gives empty
 * ViewPager page-change and RadioGroup check-change callbacks for subclasses to override.
 * getTodayRecordEntity builds one day's summary by summing steps, mileage and calories over the
 * stored records for a date. It then adds that date's cached step count, together with calories
 * and length derived from those steps using the stored height and weight. A listener can be stored
 * for subclasses to report a request's success flag and data index.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.LenthUtil;

import java.util.List;

public class BaseHistoryFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	protected RunHistoryActivity mContext;
	protected int mIndex;
	protected OnRequestStateListener requestStateListener;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if the host is not a RunHistoryActivity; mContext is only set from here
		// on.
		mContext = (RunHistoryActivity) getActivity();
	}
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	public void setRequestResultListener(OnRequestStateListener onRequestStateListener) {
		this.requestStateListener = onRequestStateListener;
	}

	public interface OnRequestStateListener {
		/**
		 * 
		 * @param isSucess 请求结果
		 * @param mIndex  请求的数据的指针
		 */
		void onResult(boolean isSucess, int mIndex);
	}
	
	/**
	 * 获取指定日期运动记录表对象
	 */
	protected DayRecordEntity getTodayRecordEntity(long date) {
		// 获取该日期的运动记录
		List<RecordEntity> recordEntityList = GBZYApplication.getInstance()
				.initRecordDb().quaryRecordByDateFromDb(date);
		DayRecordEntity dayRecordEntity = new DayRecordEntity();
		int allStep = 0;
		int allMileage = 0;
		int allCaloris = 0;
		// An empty record list leaves all three totals at zero, so only the cached steps
		// contribute.
		for (RecordEntity recordEntity : recordEntityList) {
			allStep += recordEntity.getStep();
			allMileage += recordEntity.getMileage();
			allCaloris += recordEntity.getCalori();
		}
		// Cached steps are added on top of the record totals and also drive the extra calories and
		// mileage below; e.g. records of 1000 and 500 steps plus 300 cached give 1800 steps.
		int stepfromCache= GBZYApplication.getInstance().initRecordDb().quaryCacheStepNum(date,null);
		// 卡路里
		dayRecordEntity.setCaloris(CaloriUtil.getWalkCalori(stepfromCache,
				preferencesUtil.getInt("hightNo", 170)/100.0,
				preferencesUtil.getInt("weightNo", 60))
				+ allCaloris);
		// 里程
		dayRecordEntity.setMileage(LenthUtil.getLenthFromStep(stepfromCache,
				preferencesUtil.getInt("hightNo", 170)) + allMileage);
		// 步数
		dayRecordEntity.setStepCount(allStep+stepfromCache);
		dayRecordEntity.setDate(date);
		dayRecordEntity.setRecordList(recordEntityList);
		return dayRecordEntity;
	}



}
