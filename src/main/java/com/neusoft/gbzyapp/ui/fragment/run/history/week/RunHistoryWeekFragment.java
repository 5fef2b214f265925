/*
 * A pager page for the week history. Every page creation, step back or step forward builds a new
 * HistoryWeekFragment for currPageIndex, registers this page as its request-result listener and
 * places it through the base class's instantiate methods. turnToWeek converts a Monday time into
 * that page index.
 */
package com.neusoft.gbzyapp.ui.fragment.run.history.week;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gbzyapp.ui.fragment.run.history.BaseRunHistoryFragment;
import com.neusoft.gbzyapp.util.DateUtil;

public class RunHistoryWeekFragment extends BaseRunHistoryFragment {

	private HistoryWeekFragment weekFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		weekFragment = new HistoryWeekFragment(currPageIndex);
		weekFragment.setRequestResultListener(this);
		instantiateFrament(weekFragment);// 每创建一个页面，就实例化创建一个子fragment
		if(currPageIndex == 0){
			success = true;
		}
		return mView;
	}

	public void setCurrentView() {
		currPageIndex = 0;
		weekFragment = new HistoryWeekFragment(currPageIndex);
		weekFragment.setRequestResultListener(this);// 设置监听
		instantiateFrament(weekFragment);
	}

	@Override
	public void showPre() {
		success = false;
		weekFragment = new HistoryWeekFragment(currPageIndex);
		weekFragment.setRequestResultListener(this);// 设置监听
		instantiateFramentRight(weekFragment);
	}

	@Override
	public void showNext() {
		weekFragment = new HistoryWeekFragment(currPageIndex);
		weekFragment.setRequestResultListener(this);// 设置监听
		instantiateFramentLeft(weekFragment);
		success = true;
	}

	// 根据周一的时间计算与本周相差的页数
	public void turnToWeek(long lastWeekFirstTime) {
		if(lastWeekFirstTime == 0L){
			currPageIndex = 0;
		}else{
			long thisWeekFirst = DateUtil.getMonday(0);
			// Counts whole weeks between the two Mondays in seconds divided by 604800. A Monday 14
			// days earlier gives 2, and a gap of less than a week gives 0.
			currPageIndex = (int) ((thisWeekFirst - lastWeekFirstTime)/(24L*3600*7));
		}
	}
}
