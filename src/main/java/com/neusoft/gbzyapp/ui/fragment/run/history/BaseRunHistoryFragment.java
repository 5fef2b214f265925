/*
 * Abstract base for run-history pages that move between day, week or month views with
 * previous/next buttons or horizontal flings. currPageIndex starts at 0, the previous button
 * raises it and the next button lowers it. Previous only moves when hasPre allows it and the last
 * onResult reported success, then calls showPre. Next calls showNext while the index is above 0,
 * and on page 0 in day mode it opens RunActivity instead. getTodayRecordEntity builds a day's
 * totals from stored records plus cached steps, reading records through the activity's record DB
 * manager.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.DayRecordEntity;
import com.neusoft.gbzyapp.entity.RecordEntity;
import com.neusoft.gbzyapp.ui.activity.run.RunActivity;
import com.neusoft.gbzyapp.ui.activity.run.RunHistoryActivity;
import com.neusoft.gbzyapp.ui.fragment.BaseFragment;
import com.neusoft.gbzyapp.util.DateUtil;
import com.neusoft.gbzyapp.util.run.CaloriUtil;
import com.neusoft.gbzyapp.util.run.LenthUtil;
import com.neusoft.smxk.app.R;

import java.util.List;

public abstract class BaseRunHistoryFragment extends BaseFragment implements
		BaseHistoryFragment.OnRequestStateListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	protected View mView;
	protected RunHistoryActivity mContext;

	/**
	 * 要查询多长的历史数据
	 */
	public final int SIZE = 6;
	public final int MAX = 365 * 6;

	/**
	 * Stays false until onResult reports a successful request, and blocks the previous button
	 * until then.
	 */
	public boolean success = false;
	/**
	 * 当前页面的索引记录
	 */
	public int currPageIndex;

	protected ImageView btnNext, btnPre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (RunHistoryActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_run_history, null);
		btnPre = (ImageView) mView.findViewById(R.id.btn_pre);
		btnNext = (ImageView) mView.findViewById(R.id.btn_next);
		// Both buttons route to onClick below, which flings also reach through performClick.
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		// onTouch forwards every event to this detector, so it must exist before the view receives
		// touches.
		gestureDetector = new GestureDetector(mContext, this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			// hasPre is checked against the index before it is incremented, i.e. for the page now
			// shown.
			if (hasPre() && success) {
				currPageIndex++;
				showPre();
			}
			break;
		case R.id.btn_next:
			if (currPageIndex > 0) {
				currPageIndex--;
				showNext();
			}else if(currPageIndex == 0 && mContext.getCurrMode() == RunHistoryActivity.Mode.MODE_DAY){
				Intent intent = new Intent();
				intent.setClass(getActivity(), RunActivity.class);
				// REORDER_TO_FRONT brings an existing RunActivity instance forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_right_out);
			}
			break;
		}

	}
	
	/**
	 * 是否有前一页
	 */
	public boolean hasPre(){
		// When userId_2 is non-zero there is no lower bound and previous pages are always allowed.
		boolean result = true;
		//仅在 userId_2 为 0 时与首条记录日期比较
		if (GBZYApplication.getInstance().getUserId_2() == 0 ) {
			//首条记录的日期
			long firstRecordTime = GBZYApplication.getInstance().getSmxkPreUtil().getFirstDate();
			//当前页面显示的第一天
			long currPageFirstTime = 0;
			switch (mContext.getCurrMode()) {
			case MODE_MONTH:
				currPageFirstTime = DateUtil.getFirstDayOfMonth(currPageIndex);
				break;

			case MODE_WEEK:
				currPageFirstTime = DateUtil.getMonday(currPageIndex);
				break;

			default: // MODE_DAY
				currPageFirstTime = DateUtil.getDate(currPageIndex);
				break;
			}
			// Strict comparison: if the first record falls on the current page's first day, e.g.
			// on that week's Monday, there is no previous page.
			result = firstRecordTime < currPageFirstTime;
		}
		return result;
	}

	public abstract void showPre();

	public abstract void showNext();
	
	/**
	 * 获取指定日期运动记录表对象
	 */
	protected DayRecordEntity getTodayRecordEntity(long date) {
		// 获取该日期的运动记录
		List<RecordEntity> recordEntityList = mContext.getRecordDBManager()
				.quaryRecordByDateFromDb(date);
		DayRecordEntity dayRecordEntity = new DayRecordEntity();
		int allStep = 0;
		int allMileage = 0;
		int allCaloris = 0;
		for (RecordEntity recordEntity : recordEntityList) {
			allStep += recordEntity.getStep();
			allMileage += recordEntity.getMileage();
			allCaloris += recordEntity.getCalori();
		}
		
		// Cached steps add to the record totals and supply the extra calories and mileage, using
		// height in metres (default 170 cm gives 1.7) and weight (default 60).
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

	// 滑动触摸监听,手势监听
	GestureDetector gestureDetector;

	@Override
	public void onResult(boolean success, int currPageIndex) {
		// Only the success flag is stored; it gates the previous button in onClick.
		this.success = success;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		return gestureDetector.onTouchEvent(e);
	}
	/**
	 * 左右滑动监听
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A fling counts only when the horizontal travel exceeds 200 pixels. A leftward fling
			// (start x larger than end x) presses next, and a rightward one presses previous.
			if (Math.abs(e1.getX() - e2.getX()) > 200) {
				//向左滑动
				if(e1.getX() - e2.getX() > 200)
					btnNext.performClick();
				else
					btnPre.performClick();
				// Returning true marks the fling as consumed; any exception is printed and the
				// fling is reported as unhandled.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
